package com.pridavik.mycakeshop2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

/**
 * ImageButton that takes its width from the layout and its height from its drawable's aspect
 * ratio, as CheckImageButton does. Without a sized drawable it measures as a plain ImageButton.
 */
public class ResizableImageButton extends ImageButton {
	
	public ResizableImageButton(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
