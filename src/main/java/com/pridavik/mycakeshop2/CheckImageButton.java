/*
 * An image button that keeps a checked flag and a stored image resource id, and measures itself so
 * its height follows its drawable's aspect ratio. setChecked maps the flag onto the image's
 * drawable state, and toggle flips the flag through setChecked.
 */
package com.pridavik.mycakeshop2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CheckImageButton extends ImageButton {
        
	 private static final int[] CHECKED_STATE_SET = { 
		 android.R.attr.state_checked 
		 };
	 
	 private static final int[] CHECKED_STATE_SELECTED = { 
		 android.R.attr.state_selected 
		 };
	  
	 private boolean mChecked = false;
	 /**
	  * Only stored and returned by mySetImageResource and getImageResource; the image shown is not
	  * changed by it.
	  */
	 private int mImageResId;
	   
	 public CheckImageButton(Context context){
		 super(context);
	 }
	 
	 public CheckImageButton(Context context, AttributeSet attrs){
		 super(context, attrs);
	 }
	  
	 public CheckImageButton(Context context, AttributeSet attrs, int defStyle){
		 super(context, attrs, defStyle);
	 }
	      
	    public void mySetImageResource (int resId){
	    	mImageResId = resId;
	    }
	    public int getImageResource (){
	    	return mImageResId;
	    }
	 
	  /**
	   * The unchecked case sets state_selected instead of clearing the state, so a state-list
	   * drawable sees "selected" whenever the button is unchecked.
	   */
	  public void setChecked(boolean checked) {

		  mChecked = checked;
	        if (mChecked)
	        	setImageState(CHECKED_STATE_SET, true);
	        else
	        	setImageState(CHECKED_STATE_SELECTED, true);
	  }
	  
	  public boolean checked(){
		  return mChecked;
	  }
	    
	   public void toggle() {
	        mChecked = !mChecked;
	        setChecked(mChecked);
	    }
	   
	   @Override
	   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	     Drawable d = getDrawable();
	     if (d != null) {
	       // keep the drawable's aspect ratio, rounding the height up
	       int width = MeasureSpec.getSize(widthMeasureSpec);
	       // Height is derived from the width alone and the height spec is ignored; for example, a
	       // width of 300 with a 200x150 drawable gives ceil(300*150/200) = 225.
	       int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
	       setMeasuredDimension(width, height);
	     } else {
	       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	     }
	   }
	 
}
