package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Stand-in for Chartboost's ChartboostDelegate: the callbacks that the game overrides, with the
 * SDK's defaults (every request and display allowed, every report ignored). Called by the
 * stand-in Chartboost in this folder.
 */
public abstract class ChartboostDelegate {
	public boolean shouldRequestInterstitial(String location) {
		return true;
	}
	
	public boolean shouldDisplayInterstitial(String location) {
		return true;
	}
	
	public void didCacheInterstitial(String location) {
	}
	
	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}
	
	public void didDismissInterstitial(String location) {
	}
	
	public void didCloseInterstitial(String location) {
	}
	
	public void didClickInterstitial(String location) {
	}
	
	public void didDisplayInterstitial(String location) {
	}
	
	public boolean shouldRequestMoreApps(String location) {
		return true;
	}
	
	public boolean shouldDisplayMoreApps(String location) {
		return true;
	}
	
	public void didCacheMoreApps(String location) {
	}
	
	public void didClickMoreApps(String location) {
	}
	
	public void didDisplayMoreApps(String location) {
	}
	
	public void didFailToRecordClick(String location, CBError.CBClickError error) {
	}
}
