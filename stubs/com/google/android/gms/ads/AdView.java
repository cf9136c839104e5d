package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for AdMob's banner AdView (Google Mobile Ads SDK), which no registry here serves as a
 * jar. It fetches nothing: a load is answered as the SDK answers it, later on the main thread,
 * with onAdLoaded to the listener set by then, and the banner is then drawn as a plain coloured
 * strip of its ad size.
 */
public class AdView extends View {
	private static final String TAG = "AdView";
	
	private String mAdUnitId;
	private AdSize mAdSize;
	private AdListener mAdListener;
	private boolean mLoaded = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	
	private final Runnable mLoadAnswer = new Runnable() {
		@Override
		public void run() {
			mLoaded = true;
			invalidate();
			if (mAdListener != null)
				mAdListener.onAdLoaded();
		}
	};
	
	public AdView(Context context) {
		super(context);
	}
	
	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}
	
	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
		requestLayout();
	}
	
	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}
	
	public void loadAd(AdRequest request) {
		Log.d(TAG, "loading ad for " + mAdUnitId + ", child-directed " + request.childDirected);
		mHandler.post(mLoadAnswer);
	}
	
	/**
	 * Nothing refreshes on its own here, so there is nothing to pause or resume.
	 */
	public void pause() {
	}
	
	public void resume() {
	}
	
	/**
	 * Drops a load that has not been answered yet.
	 */
	public void destroy() {
		mHandler.removeCallbacks(mLoadAnswer);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = (mAdSize.width == AdSize.FULL_WIDTH) ? getResources().getDisplayMetrics().widthPixels : Math.round(mAdSize.width * density);
		int height = Math.round(mAdSize.height * density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (mLoaded)
			canvas.drawColor(Color.rgb(0x33, 0x66, 0xcc));
	}
}
