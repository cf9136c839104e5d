package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdListener (Google Mobile Ads SDK): the banner's callbacks, empty by
 * default. The stand-in AdView in this folder calls onAdLoaded.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}
	
	public void onAdFailedToLoad(int errorCode) {
	}
	
	public void onAdLeftApplication() {
	}
	
	public void onAdOpened() {
	}
	
	public void onAdLoaded() {
	}
}
