/*
 * Runs a screen where the user taps five ingredient buttons in a fixed order, then stirs the
 * mixing bowl by swiping from side to side, and finally goes on to the baking screen with the same
 * cake. onCreate reads the cake from the launching intent. onResume looks up every view again,
 * resets the progress state and attaches the listeners, while onPause drops most of those
 * references. The click listener accepts a button only after the one before it is checked. The
 * touch listener does nothing until milk is checked; after that, each counted swipe shows the next
 * frame from mMixRes, and the last frame reveals the next button.
 */
package com.pridavik.mycakeshop2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

public class AddIngredients extends Scene {

	private static final String TAG = "AddIngredients";
	private Context mContext;
	private Cake mCake;
	private ImageView mImageText;
	private ImageView mMixBowl;
	
	private CheckImageButton mFlour;
	private CheckImageButton mSugar;
	private CheckImageButton mButter;
	private CheckImageButton mEgg;
	private CheckImageButton mMilk;
	
	private ImageButton mNext;
	
	private Animation mBlink;
	private Animation mGrow;
	private Animation mUnGrow;
	
	private static final int SPEED = 5000;
	private float mLength = 3750;
	private PointF mLast = new PointF();
	private int[] mMixRes;
	/**
	 * Index of the frame to show on the next bowl press or counted stroke; it never goes past
	 * mMixResLength - 1.
	 */
	private int mCurrentMixRes;
	/**
	 * Must equal the number of entries in mMixRes (17). Index 16 is the fully mixed frame, and
	 * reaching it reveals the next button.
	 */
	private int mMixResLength = 17;
	/**
	 * Side the finger must reach for the next stroke to count: 1 means the right side, -1 means
	 * the left. It flips after each counted stroke.
	 */
	private int state;
	private boolean mFirstBowlTouch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_ingredients);
		
		mContext = this;
		mCake = this.getIntent().getParcelableExtra(Cake.SELECTED_CAKE);
		
		this.processAds();
	}
	
	/**
	 * The listeners check mMilk for null and look it up again, because these references stay null
	 * until onResume runs.
	 */
	@Override
	protected void onPause() {
		mFlour = null;
		mSugar = null;
		mButter = null;
		mEgg = null;
		mMilk = null;
		mMixBowl = null;
		mNext = null;
		mMixRes = null;
		
		mBlink = null;
		mGrow = null;
		super.onPause();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Every resume restarts the task: no frames shown yet, the first stroke must go right, and
		// the hint changes on the first bowl touch.
		mCurrentMixRes = 0;
		state = 1;
		mFirstBowlTouch = true;
		
		mImageText = (ImageView) findViewById(R.id.imageText);
		mFlour = (CheckImageButton) findViewById(R.id.buttonFlour);
		mSugar = (CheckImageButton) findViewById(R.id.buttonSugar);
		mButter = (CheckImageButton) findViewById(R.id.buttonButter);
		mEgg = (CheckImageButton) findViewById(R.id.buttonEgg);
		mMilk = (CheckImageButton) findViewById(R.id.buttonMilk);
		
		// Unchecking all five buttons restarts the ordered chain that ingredientsListener
		// enforces.
		mFlour.setChecked(false);
		mSugar.setChecked(false);
		mButter.setChecked(false);
		mEgg.setChecked(false);
		mMilk.setChecked(false);
		
		mMixBowl = (ImageView) findViewById(R.id.mixBowl);
		mMixBowl.setImageResource(R.drawable.mixingbowl_empty_whisk);
		
		mNext = (ImageButton) findViewById(R.id.buttonNext);
		mNext.setVisibility(View.INVISIBLE);
		
		// Each frame alternates with the one next to it, so successive strokes rock the whisk
		// while the mix advances; the final entry is the fully mixed bowl.
		mMixRes = new int[] {R.drawable.mixingbowl_whisk1, R.drawable.mixingbowl_whisk2, R.drawable.mixingbowl_whisk1, R.drawable.mixingbowl_whisk2,
				R.drawable.mixingbowl_whisk3, R.drawable.mixingbowl_whisk2, R.drawable.mixingbowl_whisk3,
				R.drawable.mixingbowl_whisk4, R.drawable.mixingbowl_whisk3, R.drawable.mixingbowl_whisk4,
				R.drawable.mixingbowl_whisk5, R.drawable.mixingbowl_whisk4, R.drawable.mixingbowl_whisk5,
				R.drawable.mixingbowl_whisk6, R.drawable.mixingbowl_whisk5, R.drawable.mixingbowl_whisk6,
				R.drawable.mixingbowl_mixed_whisk};
		
		mFlour.setOnClickListener(ingredientsListener);
		mSugar.setOnClickListener(ingredientsListener);
		mButter.setOnClickListener(ingredientsListener);
		mEgg.setOnClickListener(ingredientsListener);
		mMilk.setOnClickListener(ingredientsListener);
		mMixBowl.setOnTouchListener(mixListener);
		
		mBlink = AnimationUtils.loadAnimation(mContext, R.anim.blink);
		mGrow = AnimationUtils.loadAnimation(mContext,R.anim.grow);
		mUnGrow = AnimationUtils.loadAnimation(mContext, R.anim.ungrow);
		
		mFlour.startAnimation(mBlink);
		
		mImageText.setImageResource(R.drawable.text_tab_to_add);
		mImageText.setVisibility(View.VISIBLE);
		mImageText.startAnimation(mGrow);
		
		mNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	        	// The sound plays on its own thread and its errors are swallowed, so the
	        	// navigation below runs whether or not the sound plays.
	        	new Thread(new Runnable(){ public void run(){try{
	        		MediaPlayer MP_temp;
	        		MP_temp = MediaPlayer.create(AddIngredients.this, R.raw.button_sound01);
	        		MP_temp.setOnCompletionListener(RELEASE_WHEN_DONE);
	        		MP_temp.start();
					}catch(Exception e){}}}).start();
	        	
	        	
				Intent intent = new Intent(mContext, BakeCake.class);
				intent.putExtra(Cake.SELECTED_CAKE, mCake);
				startActivity(intent);
				
			}
		});
		try{
    	    MPbg.start();
    	    MPbg.setVolume(0.1f,0.1f);
		}catch(RuntimeException e){e.printStackTrace();}
	}

	/**
	 * Each branch requires the tapped button to be unchecked and the one before it to be checked.
	 * For example, tapping butter when only flour is checked matches no branch and does nothing.
	 * An accepted tap moves the blink to the next item and shows the matching bowl image; milk
	 * moves the blink to the bowl instead.
	 */
	private View.OnClickListener ingredientsListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			try{
				// Only mMilk is looked up again here; the other buttons must already be set by
				// onResume.
				if(mMilk == null){
					mMilk = (CheckImageButton) findViewById(R.id.buttonMilk);
					mMilk.setChecked(false);
					mMilk.setOnClickListener(ingredientsListener);
				}
				
				// Ingredients must be added in order: flour, sugar, butter, egg, milk
				if(v.equals(mFlour) && !mFlour.checked()){
					
					mFlour.setChecked(true);
					mFlour.clearAnimation();
					mSugar.startAnimation(mBlink);
					mMixBowl.setImageResource(R.drawable.mixingbowl_flour_whisk);
					
				} else if(v.equals(mSugar) && !mSugar.checked() && mFlour.checked()){
					
					mSugar.setChecked(true);
					mSugar.clearAnimation();
					mButter.startAnimation(mBlink);
					mMixBowl.setImageResource(R.drawable.mixingbowl_sugar_whisk);
					
				} else if(v.equals(mButter) && !mButter.checked() && mSugar.checked()){
					
					mButter.setChecked(true);
					mButter.clearAnimation();
					mEgg.startAnimation(mBlink);
					mMixBowl.setImageResource(R.drawable.mixingbowl_butter_whisk);
					
				} else if(v.equals(mEgg) && !mEgg.checked() && mButter.checked()){
					
					mEgg.setChecked(true);
					mEgg.clearAnimation();
					mMilk.startAnimation(mBlink);
					mMixBowl.setImageResource(R.drawable.mixingbowl_egg_whisk);
					
				} else if (v.equals(mMilk) && !mMilk.checked() && mEgg.checked()){
					
					mMilk.setChecked(true);
					mMilk.clearAnimation();
					mMixBowl.startAnimation(mBlink);
					mMixBowl.setImageResource(R.drawable.mixingbowl_milk_whisk);
					
					mImageText.startAnimation(mUnGrow);
					mImageText.setImageResource(R.drawable.text_time_to_mix);
					mImageText.startAnimation(mGrow);
					
				}
			} catch (Exception e){}
		}
	};
	
	/**
	 * Always returns true, so the bowl keeps receiving the whole gesture. It ignores input until
	 * milk is checked.
	 */
	private View.OnTouchListener mixListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(mMilk == null){
				mMilk = (CheckImageButton) findViewById(R.id.buttonMilk);
				mMilk.setChecked(false);
				mMilk.setOnClickListener(ingredientsListener);
			}
			if(mMilk.checked()){
				
				DisplayMetrics displaymetrics = new DisplayMetrics();
				((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int height = displaymetrics.heightPixels;
				int sw = displaymetrics.widthPixels;
				
				// ACTION_MASK strips the pointer index bits, so secondary-pointer events fall to
				// the default case.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mLast.x = event.getX();
					mLast.y = event.getY();
					mMixBowl.clearAnimation();
					// A press shows the current frame without moving to the next one.
					mMixBowl.setImageResource(mMixRes[mCurrentMixRes]);
					
					if(mFirstBowlTouch){
						mFirstBowlTouch = false;
						mImageText.startAnimation(mUnGrow);
						mImageText.setImageResource(R.drawable.text_stir_with);
						mImageText.startAnimation(mGrow);
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					
					Log.d(TAG, "ACTION_MOVE");
					Log.d("Cakes", "State" + String.valueOf(state));
					// A stroke counts when the finger crosses to the opposite side of the screen
					if((state == -1 && event.getX() < (3 * sw / 8)) ||
							(state == 1 && (event.getX() > (5*sw/8)))){
						mLength = 0;
						state *= -1;
						
						// The frame is shown before the index grows, so stroke n shows index n -
						// 1. The 17th stroke shows index 16 and meets the test below. The
						// visibility check stops the reveal from repeating on later strokes.
						mMixBowl.setImageResource(mMixRes[mCurrentMixRes]);
						if(mCurrentMixRes == mMixResLength - 1 && mNext.getVisibility() == View.INVISIBLE){
							mImageText.startAnimation(mUnGrow);
							mImageText.setImageResource(R.drawable.text_perfext);
							mImageText.startAnimation(mGrow);
							
							mNext.setVisibility(View.VISIBLE);
							mNext.startAnimation(mGrow);
						}
						// Holding at the last index keeps later strokes on the mixed frame instead
						// of going past the end of mMixRes.
						if(mCurrentMixRes < mMixResLength -1){
							mCurrentMixRes++;
						}
					}
					mLast.x = event.getX();
					mLast.y = event.getY();
					
					break;

				default:
					break;
				}
			}
			return true;
		}
	};
}
