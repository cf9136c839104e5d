/*
 * Cake-shape picker where nine CheckImageButtons act as a single-choice group. Each click checks
 * or unchecks the clicked button, unchecks the others and records the chosen shape in one shared
 * Cake, or 0 if none. OK grows in while a cake is checked and shrinks away otherwise. OK passes
 * that Cake as the Cake.SELECTED_CAKE extra to AddIngredients.
 */
package com.pridavik.mycakeshop2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

public class PickCake extends Scene {
	//-----------------
	//  Class members
	//-----------------
	private final int mCakesCount = 9;
	private CheckImageButton[] mCakes;
	private ImageButton mButtonOk;
	private Context mContext;
	private Cake mSelectedCake;
	
	private Animation mGrowAnim;
	private Animation mUnGrowAnim;
	
	//-----------------
	//  Constructor
	//-----------------
	public PickCake() {
    	super();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_cake);
        
        mContext = this;
        // One Cake for the whole screen; clicks only change its shape, and OK sends it as it is
        // then.
        mSelectedCake = new Cake();
        
        mCakes = new CheckImageButton[mCakesCount];
        mCakes[0] = (CheckImageButton) findViewById(R.id.cake0);
        mCakes[1] = (CheckImageButton) findViewById(R.id.cake1);
        mCakes[2] = (CheckImageButton) findViewById(R.id.cake2);
        mCakes[3] = (CheckImageButton) findViewById(R.id.cake3);
        mCakes[4] = (CheckImageButton) findViewById(R.id.cake4);
        mCakes[5] = (CheckImageButton) findViewById(R.id.cake5);
        mCakes[6] = (CheckImageButton) findViewById(R.id.cake6);
        mCakes[7] = (CheckImageButton) findViewById(R.id.cake7);
        mCakes[8] = (CheckImageButton) findViewById(R.id.cake8);
        
        // Each button is given its own view id; cakeListener later stores its getImageResource()
        // as the shape id.
        mCakes[0].mySetImageResource(R.id.cake0);
        mCakes[1].mySetImageResource(R.id.cake1);
        mCakes[2].mySetImageResource(R.id.cake2);
        mCakes[3].mySetImageResource(R.id.cake3);
        mCakes[4].mySetImageResource(R.id.cake4);
        mCakes[5].mySetImageResource(R.id.cake5);
        mCakes[6].mySetImageResource(R.id.cake6);
        mCakes[7].mySetImageResource(R.id.cake7);
        mCakes[8].mySetImageResource(R.id.cake8);
        
        for(int i=0;i<mCakesCount;i++)
        	mCakes[i].setOnClickListener(cakeListener);
        
        mButtonOk = (ImageButton) findViewById(R.id.buttonOk);
        mButtonOk.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if ( mSelectedCake != null ) {
					vol1();
					Intent intent = new Intent(mContext, AddIngredients.class);
					intent.putExtra(Cake.SELECTED_CAKE, mSelectedCake);
					startActivity(intent);
				}
			}
		});
        
        mGrowAnim = AnimationUtils.loadAnimation(this, R.anim.grow);
		mUnGrowAnim = AnimationUtils.loadAnimation(this, R.anim.ungrow);
		
		processAds();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
		try {
			MPbg.start();
		
		  MPbg.setVolume(0.1f, 0.1f);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
    }
    
    //-----------------
    //  Class methods
    //-----------------
    private View.OnClickListener cakeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean enableOk = false;
			
			for (int i=0;i<mCakesCount;i++) {
				// Only the clicked button toggles and all others are unchecked, so at most one
				// stays checked; clicking cake3 twice leaves none checked and hides OK.
				if ( mCakes[i].equals(v) ) {
					mCakes[i].toggle();
					if ( mCakes[i].checked() )
						mSelectedCake.setShapeId(mCakes[i].getImageResource());
				} else {
					mCakes[i].setChecked(false);
				}
				if ( mCakes[i].checked() ) {
					enableOk = true;
				}
			}
			
			if ( enableOk ) {
				mButtonOk.setVisibility(View.VISIBLE);
				mButtonOk.startAnimation(mGrowAnim);
			} else {
				// With nothing checked the shape resets to 0.
				mSelectedCake.setShapeId(0);
				mButtonOk.startAnimation(mUnGrowAnim);
				mButtonOk.setVisibility(View.INVISIBLE);
			}
		}
    };
}
