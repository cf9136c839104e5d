package com.chartboost.sdk.Libraries;

/**
 * Stand-in for Chartboost's CBLogging (the ad SDK's log switch), holding only the level that the
 * game sets. No Chartboost SDK is served here as a jar; see Chartboost in this folder.
 */
public class CBLogging {
	public enum Level {
		ALL
	}
}
