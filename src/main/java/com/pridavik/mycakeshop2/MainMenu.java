/*
 * Main menu that opens cake picking, saved cakes, more apps and the remove-ads purchase. A static
 * reference keeps one live menu: each new menu finishes the previous one and broadcasts
 * C.FINISH_ALL. Only the first onStart in the process enables the rate dialog and skips the
 * interstitial; later starts may show one. The Shop button is shown only while remove-ads is not
 * owned.
 */
package com.pridavik.mycakeshop2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.chartboost.sdk.Chartboost;
import com.pridavik.mycakeshop2.utils.C;

public class MainMenu extends Scene {
	//-----------------
	//  Class members
	//-----------------
	public ImageButton mButtonPlay;
	private ImageButton mButtonMyCakes;
	private ImageButton mButtonMore;
	private ImageButton mButtonShop;
	
	private Animation mGrowAnim;
	
	private Context mContext;
    
    /**
     * Static, so the value lasts across MainMenu instances in the process. Only the very first
     * onStart skips the interstitial and enables the rate dialog.
     */
    private static boolean firstRun = true;
    /**
     * The most recently created menu, so the next onCreate can finish it.
     */
    private static MainMenu instance;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        
        mContext = this;
        
        mGrowAnim = AnimationUtils.loadAnimation(this, R.anim.grow);
        
        //-----------------------------
        //  Find buttons and set their listener.
        //-----------------------------
        mButtonPlay = (ImageButton) findViewById(R.id.btnPlay);
        mButtonMyCakes = (ImageButton) findViewById(R.id.btnMyCakes);
        mButtonMore = (ImageButton) findViewById(R.id.btnMoreGames);
        mButtonShop = (ImageButton) findViewById(R.id.btnShop);
        
        mButtonPlay.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				vol1();
				track("Click", "Button", "Play");
				
				Intent intent = new Intent(mContext, PickCake.class);
				startActivity(intent);
			}
		});
        
        mButtonMyCakes.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				vol1();
				track("Click", "Button", "My Saved Cakes");
				Intent browseIntent = new Intent(mContext, SelectSavedCake.class);
	    		startActivity(browseIntent);
			}
		});
        
        mButtonMore.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vol1();				
				track("Click", "Button", "More");
				Chartboost.showMoreApps("Main Menu");
			}
		});
        
        mButtonShop.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				vol1();				
				track("Click", "Button", "Remove Ads");
				// The Runnable handed to purchaseItem hides the Shop button.
				purchaseItem( CakeShopPurchase.UNLOCK_REMOVE_ADS, new Runnable() {
					@Override
					public void run() {
						mButtonShop.setVisibility(View.INVISIBLE);
					}
				});
			}
		});
        
        initInterstitial();
        // Shop appears with a grow animation only when remove-ads is not owned.
        if ( !isRemoveAdsOwned() )	{
	        mButtonShop.setVisibility(View.VISIBLE);
	        mButtonShop.startAnimation(mGrowAnim);
        }
        
        // Finishing the earlier menu leaves only this instance live, for example when EatCake's
        // Restart starts a new one.
        if (instance != null && !instance.isFinishing()) instance.finish();
        instance = this;
        
        // C.FINISH_ALL is broadcast each time a menu is created, after it becomes the current
        // instance.
        sendBroadcast(new Intent(C.FINISH_ALL));
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	if ( firstRun ) {
    		firstRun = false;
    		// Lets EatCake show the rate dialog once in this process run.
    		editor.putBoolean(SHOW_RATE_DIALOG_ENABLED, true);
    		editor.commit();
    	} else
    		if ( interstitialShowed == false )
    			showInterstitial(0);
    }
    
    /**
     * Hides Shop when remove-ads is owned; it needs mButtonShop already found, so it must not run
     * before onCreate sets it.
     */
    @Override
	protected void processAds() {
	    super.processAds();
	    if (isRemoveAdsOwned())
	    	mButtonShop.setVisibility(View.INVISIBLE);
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
}
