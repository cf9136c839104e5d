/*
 * Shows the finished cake that arrives as a Cake parcelable in the intent, drawn on its stand and
 * background, and offers Save, Share, Eat, Back and Restart. Eat hides Save and Eat and then lets
 * each touch erase a bite from the cake bitmap in place. Save and Share both hide the Save button
 * once the image is stored, and Share reads that visibility to decide whether to save first. The
 * rate dialog appears at most once each time MainMenu enables it through preferences.
 */
package com.pridavik.mycakeshop2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Final screen: shows the decorated cake on its stand and background, with Save, Share, Eat, Back
 * and Restart buttons.
 */
public class EatCake extends Scene {
	//-----------------
	//  Class members
	//-----------------
	private ImageButton mButtonSave;
	private ImageButton mButtonEat;
	private ImageButton mButtonBack;
	private ImageButton mButtonRestart;
	
	private ImageView mImageCakeStand;
	private ImageView mImageCake;
	
	/**
	 * Read from the Cake.SELECTED_CAKE extra in both onCreate and onResume; showShareDialog still
	 * guards against null.
	 */
	private Cake mCake;
	private RelativeLayout mLayout;
	
	private Animation mGrowAnim;
	private Animation mUnGrowAnim;
	
	/**
	 * The activity itself, kept so the anonymous listeners can pass a Context where their own this
	 * would be the listener.
	 */
	private Context mContext;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eat_cake);
        
        mContext = this;
        processAds();
        
        mGrowAnim = AnimationUtils.loadAnimation(this, R.anim.grow);
		mUnGrowAnim = AnimationUtils.loadAnimation(this, R.anim.ungrow);
		
		//---------------------------------------
		//  Find resources and set click listener.
		//---------------------------------------
		mButtonSave = (ImageButton) findViewById(R.id.buttonSave);
		mButtonSave.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Hiding Save marks the image as stored, so showShareDialog will not save it a
				// second time.
				mButtonSave.startAnimation(mUnGrowAnim);
				mButtonSave.setVisibility(View.INVISIBLE);
				
				track("Click", "Button", "Save");
				mCake.saveImage(mContext);
			}
		});
		
		mButtonEat = (ImageButton) findViewById(R.id.buttonEat);
		mButtonEat.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Save may already be hidden by Save or Share, so it is only animated out when
				// still visible.
				if ( mButtonSave.getVisibility() == View.VISIBLE )
					mButtonSave.startAnimation(mUnGrowAnim);
				mButtonEat.startAnimation(mUnGrowAnim);
				
				mButtonSave.setVisibility(View.INVISIBLE);
				mButtonEat.setVisibility(View.INVISIBLE);
				
				// Each touch "bites" a chunk out of the cake bitmap
				mImageCake.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						final int action = event.getAction();
			    		switch (action & MotionEvent.ACTION_MASK) {
			            case MotionEvent.ACTION_DOWN: {
							// The Canvas draws straight into the drawable's own bitmap, which must
							// be mutable or the Canvas constructor throws IllegalStateException.
							BitmapDrawable d = (BitmapDrawable) mImageCake.getDrawable();
							Bitmap bm = d.getBitmap();
							Canvas c = new Canvas(bm);
							
			            	Paint p = new Paint();
			            	// SRC_OUT keeps the source only where the destination is empty, and
			            	// the source here is fully transparent, so every covered pixel becomes
			            	// transparent.
			            	p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
			            	p.setColor(0x00000000);
			            	p.setAntiAlias(true);
			            	
			            	// Four radius-20 circles form one bite: a touch at (100,100) clears
			            	// around (100,103), (100,97), (75,100) and (125,100), about 90 px wide
			            	// and 46 px tall. Touch coordinates are used as bitmap pixels
			            	// unchanged.
			            	c.drawCircle(event.getX(), event.getY()+3, 20, p);
			            	c.drawCircle(event.getX(), event.getY()-3, 20, p);
			            	c.drawCircle(event.getX()-25, event.getY(), 20, p);
			            	c.drawCircle(event.getX()+25, event.getY(), 20, p);
			            	
			            	// Setting the same bitmap again and invalidating makes the view redraw
			            	// the erased pixels.
			            	mImageCake.setImageBitmap(bm);
			            	mImageCake.invalidate();
							}
			            	break;
						}
						// Returning true consumes every event so the gesture keeps coming here,
						// but only ACTION_DOWN takes a bite.
						return true;
					}
				});
			}
		});
		
		mButtonBack = (ImageButton) findViewById(R.id.buttonBack);
		mButtonBack.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mButtonRestart = (ImageButton) findViewById(R.id.buttonRestart);
		mButtonRestart.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clears Cake's static message text before the menu starts; MainMenu's onCreate
				// then finishes any earlier menu and broadcasts C.FINISH_ALL.
				Cake.setMessageText(" ");
				Intent restartIntent = new Intent(mContext, MainMenu.class);
				startActivity(restartIntent);
			}
		});
		
		findViewById(R.id.buttonShare).setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
        
		mCake = getIntent().getParcelableExtra(Cake.SELECTED_CAKE);
		
		// Set the main screen with a decorated cake
		mImageCake = (ImageView) findViewById(R.id.cake);
		mImageCake.setImageBitmap(mCake.getBitmap(mContext));
		
		// Set the main screen with a cake stand
		mImageCakeStand = (ImageView) findViewById(R.id.cake_stand);
		mCake.getCakeStand(mContext, mImageCakeStand);
		
		mLayout = (RelativeLayout) findViewById(R.id.layoutEatCake);
		// The background is either a resource id or a bitmap, as the cake reports.
		if ( mCake.useBackgroundRes() ) {
			mLayout.setBackgroundResource(mCake.getBackgroundRes());
		} else {
			mLayout.setBackgroundDrawable(new BitmapDrawable(mCake.getBackground(this)));
		}
		
		// Share is not part of this grow animation.
		mButtonSave.startAnimation(mGrowAnim);
		mButtonEat.startAnimation(mGrowAnim);
		mButtonBack.startAnimation(mGrowAnim);
		mButtonRestart.startAnimation(mGrowAnim);
		
		showRateDialog();
		initInterstitial();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// interstitialShowed comes from Scene; the interstitial is requested only when it is
    	// false.
    	if ( interstitialShowed == false )
    		showInterstitial(2);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Each resume reads the cake again and resets the image to mCake.getBitmap's result.
    	mCake = getIntent().getParcelableExtra(Cake.SELECTED_CAKE);
    	mImageCake = (ImageView) findViewById(R.id.cake);
    	mImageCake.setImageBitmap(mCake.getBitmap(mContext));
    	
		// Errors from starting MPbg or setting its volume are printed and ignored so resuming
		// never fails on audio.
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
	private void showRateDialog() {
		// SHOW_RATE_DIALOG defaults to true and only Yes or No clear it; SHOW_RATE_DIALOG_ENABLED
		// defaults to false and MainMenu sets it on its first onStart. Both must hold for the
		// dialog to appear.
		boolean showRate = preferences.getBoolean(SHOW_RATE_DIALOG, true);
		boolean isEnabled = preferences.getBoolean(SHOW_RATE_DIALOG_ENABLED, false);
		if ( showRate && isEnabled )
		{
			final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
	        dialog.setContentView(R.layout.rate_dialog);
	        
	        TextView yesButton = (TextView) dialog.findViewById(R.id.yes);
	        yesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Yes turns the prompt off for good before opening a store page.
					editor.putBoolean(SHOW_RATE_DIALOG, false);
					editor.commit();
		            
					String appPackageName = getPackageName();
		    		try {
		    			// Tries the market: URI first; if no app handles it, a web store page; if
		    			// that also fails, the error is shown as a toast.
		    			Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
		    			rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		    			startActivity(rateIntent);
		    		} catch ( ActivityNotFoundException anfe ) {
		    			try {
		    				Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+ appPackageName));
		    				rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
							startActivity(rateIntent);
						} catch (ActivityNotFoundException x) {
				            Toast.makeText(EatCake.this, x.toString(), Toast.LENGTH_SHORT).show();
						}
		    		}
		            // The dialog closes whether or not a store page opened.
		            dialog.dismiss();
				}
			});
	        
	        TextView noButton = (TextView) dialog.findViewById(R.id.no);
	        noButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		            editor.putBoolean(SHOW_RATE_DIALOG, false);
		            editor.commit();
		            dialog.dismiss();
				}
			});
	        
	        TextView laterButton = (TextView) dialog.findViewById(R.id.later);
	        laterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		            dialog.dismiss();
				}
			});
	        
	        dialog.show();
	        
	        // Cleared as soon as the dialog shows, whatever the user picks, so Later only lets it
	        // return after MainMenu enables it again.
	        editor.putBoolean(SHOW_RATE_DIALOG_ENABLED, false);
            editor.commit();
		}
	}
	
	private void showShareDialog() {
		if ( mCake != null ) {
			// A still-visible Save button means nothing is stored yet, so the cake is saved first
			// and getLastFileName refers to this cake.
			if ( mButtonSave.getVisibility() == View.VISIBLE ) {
				mButtonSave.startAnimation(mUnGrowAnim);
				mButtonSave.setVisibility(View.INVISIBLE);
				
				mCake.saveImage(mContext);
			}
			String fileName = mCake.getLastFileName(mContext);
			
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileName));
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message));
			startActivity(Intent.createChooser(share, "Share Image"));
		}
	}
}
