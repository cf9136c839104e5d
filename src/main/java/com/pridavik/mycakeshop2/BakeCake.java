package com.pridavik.mycakeshop2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * The oven. Start bakes the cake through its five rack states in step with the clock; when the
 * timer rings, Next passes the cake on to DecorateCake.
 */
public class BakeCake extends Scene {
	private static final int TICK = 1000;
	
	private Cake mCake;
	private ImageView mImageOven;
	private ImageView mImageClock;
	private ImageView mImageDigital;
	private ImageButton mButtonStart;
	private ImageButton mButtonNext;
	private Animation mGrowAnim;
	
	/**
	 * 0 until Start is pressed, then the rack state 1 to 5 shown, one more on each tick.
	 */
	private int mRackState = 0;
	private Handler mTimer = new Handler();
	private final int[] mClockRes = {R.drawable.timer1, R.drawable.timer2, R.drawable.timer3,
			R.drawable.timer4, R.drawable.timer5};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bake_cake);
		
		mCake = getIntent().getParcelableExtra(Cake.SELECTED_CAKE);
		
		processAds();
		
		mGrowAnim = AnimationUtils.loadAnimation(this, R.anim.grow);
		
		mImageOven = (ImageView) findViewById(R.id.imageOven);
		mImageClock = (ImageView) findViewById(R.id.imageClock);
		mImageDigital = (ImageView) findViewById(R.id.imageDigital);
		// The empty rack until the cake goes in.
		mImageOven.setImageResource(mCake.getOven(0));
		
		mButtonStart = (ImageButton) findViewById(R.id.buttonStart);
		mButtonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first press starts the timer.
				if (mRackState == 0) {
					vol1();
					mImageDigital.setImageResource(R.drawable.bake_baking);
					mTick.run();
				}
			}
		});
		
		mButtonNext = (ImageButton) findViewById(R.id.buttonNext);
		mButtonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vol1();
				Intent intent = new Intent(BakeCake.this, DecorateCake.class);
				intent.putExtra(Cake.SELECTED_CAKE, mCake);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Shows the next rack state and clock, then posts itself again until state 5, when the timer
	 * rings and Next appears.
	 */
	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mRackState++;
			mImageOven.setImageResource(mCake.getOven(mRackState));
			mImageClock.setImageResource(mClockRes[mRackState - 1]);
			if (mRackState < 5) {
				mTimer.postDelayed(this, TICK);
			} else {
				mImageDigital.setImageResource(R.drawable.bake_done);
				vol3();
				mButtonNext.setVisibility(View.VISIBLE);
				mButtonNext.startAnimation(mGrowAnim);
			}
		}
	};
	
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
	
	@Override
	protected void onDestroy() {
		// A timer still running must not ring after the screen is gone.
		mTimer.removeCallbacks(mTick);
		super.onDestroy();
	}
}
