package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdSize (Google Mobile Ads SDK), with the one size that the game asks for:
 * SMART_BANNER, the screen's full width and 50dp high.
 */
public class AdSize {
	/** Width that stands for the full width of the screen. */
	static final int FULL_WIDTH = -1;
	
	public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);
	
	/** Width and height in dp. */
	final int width;
	final int height;
	
	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
