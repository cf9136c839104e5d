package com.pridavik.mycakeshop2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class ImageHelper {
	/**
	 * Cake draws the result at width*sw/480 by height*sh/800, so the bitmap must come in pixels of
	 * the 480x800 reference screen, which are the image file's own pixels. Resources decoded the
	 * drawable (from res/drawable, the 160 dpi baseline) at the display's density, multiplying
	 * each side by densityDpi/160; dividing by the same factor gives the file's size back, and the
	 * item then covers the same share of the screen whatever the density. At 160 dpi the bitmap
	 * is returned as it is.
	 */
	public static Bitmap getScaledBitmap(Activity activity, Bitmap bitmap) {
		float scale = (float) DisplayMetrics.DENSITY_DEFAULT / activity.getResources().getDisplayMetrics().densityDpi;
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
