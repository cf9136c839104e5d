package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK (interstitials and the More Apps page), which no registry here
 * serves as a jar. It keeps which locations have an ad cached and makes the SDK's delegate calls,
 * but at once, on the caller's thread; it opens no view of its own, so an ad shown is only
 * reported as displayed and never dismissed.
 */
public class Chartboost {
	private static final String TAG = "Chartboost";
	
	private static ChartboostDelegate sDelegate;
	private static final Set<String> sInterstitials = new HashSet<String>();
	private static final Set<String> sMoreApps = new HashSet<String>();
	
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		log("started with app id " + appId + " in " + activity.getClass().getSimpleName());
	}
	
	/**
	 * The stand-in always logs everything, as at the game's level ALL.
	 */
	public static void setLoggingLevel(CBLogging.Level level) {
	}
	
	public static void setDelegate(ChartboostDelegate delegate) {
		sDelegate = delegate;
	}
	
	public static void onCreate(Activity activity) {
		log("onCreate " + activity.getClass().getSimpleName());
	}
	
	public static void onStart(Activity activity) {
		log("onStart " + activity.getClass().getSimpleName());
	}
	
	public static void onResume(Activity activity) {
		log("onResume " + activity.getClass().getSimpleName());
	}
	
	public static void onPause(Activity activity) {
		log("onPause " + activity.getClass().getSimpleName());
	}
	
	public static void onStop(Activity activity) {
		log("onStop " + activity.getClass().getSimpleName());
	}
	
	public static void onDestroy(Activity activity) {
		log("onDestroy " + activity.getClass().getSimpleName());
	}
	
	/**
	 * True only when the SDK closed a view of its own; none is ever open here.
	 */
	public static boolean onBackPressed() {
		return false;
	}
	
	public static boolean hasInterstitial(String location) {
		return sInterstitials.contains(location);
	}
	
	public static void cacheInterstitial(String location) {
		if (sDelegate != null && !sDelegate.shouldRequestInterstitial(location))
			return;
		sInterstitials.add(location);
		log("cached interstitial " + location);
		if (sDelegate != null)
			sDelegate.didCacheInterstitial(location);
	}
	
	/**
	 * Shows whether or not the location was cached, as the SDK does; a shown ad uses up the cached
	 * one.
	 */
	public static void showInterstitial(String location) {
		if (sDelegate != null && !sDelegate.shouldDisplayInterstitial(location))
			return;
		sInterstitials.remove(location);
		log("displayed interstitial " + location);
		if (sDelegate != null)
			sDelegate.didDisplayInterstitial(location);
	}
	
	public static boolean hasMoreApps(String location) {
		return sMoreApps.contains(location);
	}
	
	public static void cacheMoreApps(String location) {
		if (sDelegate != null && !sDelegate.shouldRequestMoreApps(location))
			return;
		sMoreApps.add(location);
		log("cached more apps " + location);
		if (sDelegate != null)
			sDelegate.didCacheMoreApps(location);
	}
	
	public static void showMoreApps(String location) {
		if (sDelegate != null && !sDelegate.shouldDisplayMoreApps(location))
			return;
		sMoreApps.remove(location);
		log("displayed more apps " + location);
		if (sDelegate != null)
			sDelegate.didDisplayMoreApps(location);
	}
	
	private static void log(String message) {
		Log.d(TAG, message);
	}
}
