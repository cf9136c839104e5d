/*
 * Horizontal bar that shows up to four of a fixed list of 23 item icons between left and right
 * arrows, paging four at a time. update rebuilds all children from mCurrentItem after construction
 * and after each arrow click. Clicking an icon reports its one-based position in mItems to the
 * listener, not its drawable id.
 */
package com.pridavik.mycakeshop2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class NavBar extends LinearLayout {
	//-----------------
	//  Class members
	//-----------------
	private ImageView mLeftArrow;
	private ImageView mRightArrow;
	private ArrayList<Integer> mItems;
	private MyOnItemClickListener mListener;
	private Context mContext;
	/**
	 * Index in mItems of the first visible icon.
	 */
	private int mCurrentItem = 0;
	
	class ItemListener implements android.view.View.OnClickListener {
		private int mId;
		
		public ItemListener(int id) {
			mId = id;
		}
		
		@Override
		public void onClick(View v) {
			// mListener is read at click time, so a listener set later with setListener still
			// receives clicks.
			mListener.onClick(mId);
		}
		
	}
	
	private ImageView getNavbar(int i) {
		ImageView v = new ImageView(mContext);
		v.setImageResource(mItems.get(i));
		// The reported id is the one-based list position: the first item, navbar_19, reports 1.
		v.setOnClickListener(new ItemListener(i+1));
		return v;
	}
	
	private void update() {
		
    	// Arrows become INVISIBLE rather than GONE, so they keep their weighted slots and the
    	// icons do not shift.
    	if ( mCurrentItem > 0 ) {
    		mLeftArrow.setVisibility(View.VISIBLE);
    	} else {
    		mLeftArrow.setVisibility(View.INVISIBLE);
    	}
    	
    	// The right arrow shows only if items remain past the four on screen: with 23 items it
    	// hides at mCurrentItem 20, since 23 > 24 is false.
    	if ( mItems.size() > mCurrentItem+4 ) {
    		mRightArrow.setVisibility(View.VISIBLE);
    	} else {
    		mRightArrow.setVisibility(View.INVISIBLE);
    	}
    	
    	// Rebuilt as left arrow, up to four icons, right arrow, each with weight 1.
    	this.removeAllViews();
    	
    	this.addView(mLeftArrow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
    	if ( mItems.size() > mCurrentItem ) 
    		this.addView(getNavbar(mCurrentItem), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
    	if ( mItems.size() > mCurrentItem+1 )
    		this.addView(getNavbar(mCurrentItem+1), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
    	if ( mItems.size() > mCurrentItem+2 )
    		this.addView(getNavbar(mCurrentItem+2), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
    	if ( mItems.size() > mCurrentItem+3 )
    		this.addView(getNavbar(mCurrentItem+3), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
		this.addView(mRightArrow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
		
		// Children 1 to 4 are meant to be icons, but with fewer than four left the right arrow
		// moves into that range: at mCurrentItem 22 child 2 is the right arrow and also grows, and
		// child 3 is null.
		ImageView v = (ImageView) this.getChildAt(1);
		if ( v != null )
			v.startAnimation(mGrowAnim);
    	
    	v = (ImageView) this.getChildAt(2);
		if ( v != null )
			v.startAnimation(mGrowAnim);
    	
    	v = (ImageView) this.getChildAt(3);
		if ( v != null )
			v.startAnimation(mGrowAnim);
    	
    	v = (ImageView) this.getChildAt(4);
		if ( v != null )
			v.startAnimation(mGrowAnim);
    	
    	this.invalidate();
	}
	
	private Animation mGrowAnim;
	private Animation mUnGrowAnim;
	
	//-----------------
	//  Constructor
	//-----------------
	public NavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		// A no-op default, so clicks before setListener do nothing instead of failing.
		mListener = new MyOnItemClickListener();
		mGrowAnim = AnimationUtils.loadAnimation(mContext, R.anim.grow);
		mUnGrowAnim = AnimationUtils.loadAnimation(mContext, R.anim.ungrow);
		
		mLeftArrow = new ImageView(mContext);
		mRightArrow = new ImageView(mContext);
		mLeftArrow.setImageResource(R.drawable.arrow_left);
		mRightArrow.setImageResource(R.drawable.arrow_right);
		
		mLeftArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Steps back four, never below 0: 20 goes to 16, 2 goes to 0.
				if ( mCurrentItem > 3 )
					mCurrentItem -= 4;
				else
					mCurrentItem = 0;
				
				update();
			}
		});
		
		mRightArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With 23 items, steps from 0 run 0, 4, 8, 12, 16, 20; at 20 items 20 to 22 show
				// and the right arrow hides. From 18 or beyond it jumps to the last item.
				if ( mCurrentItem < mItems.size()-5 )
					mCurrentItem += 4;
				else
					mCurrentItem = mItems.size()-1;
				update();
			}
		});
		
		// List order sets the one-based numbers reported to the listener.
		mItems = new ArrayList<Integer>();
		mItems.add(R.drawable.navbar_19);
		mItems.add(R.drawable.navbar_2);
		mItems.add(R.drawable.navbar_23);
		mItems.add(R.drawable.navbar_18);	
		mItems.add(R.drawable.navbar_15);
		mItems.add(R.drawable.navbar_17);
		mItems.add(R.drawable.navbar_21);
		mItems.add(R.drawable.navbar_16);
		mItems.add(R.drawable.navbar_7);
		mItems.add(R.drawable.navbar_6);
		mItems.add(R.drawable.navbar_14);
		mItems.add(R.drawable.navbar_13);
		mItems.add(R.drawable.navbar_9);
		mItems.add(R.drawable.navbar_1);
		mItems.add(R.drawable.navbar_11);
		mItems.add(R.drawable.navbar_10);
		mItems.add(R.drawable.navbar_20);
		mItems.add(R.drawable.navbar_8);
		mItems.add(R.drawable.navbar_5);
		mItems.add(R.drawable.navbar_4);
		mItems.add(R.drawable.navbar_22);
		mItems.add(R.drawable.navbar_12);
		mItems.add(R.drawable.navbar_3);
		
		this.setBackgroundResource(R.drawable.decorate_nav_bar_bg);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		update();
	}
	
	public void setListener(MyOnItemClickListener listener) {
		mListener = listener;
	}
	
}
