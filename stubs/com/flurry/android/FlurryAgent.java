package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry's analytics agent, which no registry here serves as a jar. It sends
 * nothing anywhere: sessions and events go to the Android log under the tag "FlurryAgent".
 */
public class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start: " + context.getClass().getSimpleName() + ", key " + apiKey);
	}
	
	public static void onEndSession(Context context) {
		Log.i(TAG, "session end: " + context.getClass().getSimpleName());
	}
	
	public static void logEvent(String eventId) {
		Log.i(TAG, "event: " + eventId);
	}
	
	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event: " + eventId + " " + parameters);
	}
}
