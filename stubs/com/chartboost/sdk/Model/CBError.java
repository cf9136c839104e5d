package com.chartboost.sdk.Model;

/**
 * Stand-in for Chartboost's CBError, the error kinds that its delegate callbacks carry. The game
 * only names the two kinds in its delegate; the stand-in Chartboost never fails, so no value is
 * ever reported.
 */
public class CBError {
	public enum CBImpressionError {
	}
	
	public enum CBClickError {
	}
}
