/*
 * Shows a fixed list of wallpaper drawables in a ViewPager, one full-screen page each, and returns
 * the chosen one to the caller. Each page has a cancel button that only finishes, and an ok button
 * that finishes with RESULT_OK and the page's drawable id under the extra "selected_background".
 * As a Scene subclass it also gets the shared lifecycle: the C.FINISH_ALL receiver, sounds,
 * Chartboost and store handling. The adapter reads mBackgrounds for its count and for each page,
 * so the list drives everything shown.
 */
package com.pridavik.mycakeshop2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class SelectBackground extends Scene
{
	private Context mContext;
	
	private MyPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	
	private Button mButtonSelected;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_saved_cake);
		
		mContext  = this;

		track("View", "Popup", "Change Background");
		
		// Page order follows this list, and each page's position indexes it directly, so an id
		// added here becomes a new page with no other change.
		mBackgrounds = new ArrayList<Integer>();
		mBackgrounds.add(R.drawable.wallpaper01);
		mBackgrounds.add(R.drawable.wallpaper02);
		mBackgrounds.add(R.drawable.wallpaper03);
		mBackgrounds.add(R.drawable.wallpaper04);
		mBackgrounds.add(R.drawable.wallpaper05);
		mBackgrounds.add(R.drawable.wallpaper06);
		mBackgrounds.add(R.drawable.wallpaper07);
		mBackgrounds.add(R.drawable.wallpaper08);
		mBackgrounds.add(R.drawable.wallpaper09);
		mBackgrounds.add(R.drawable.wallpaper11);
		mBackgrounds.add(R.drawable.wallpaper12);
		mBackgrounds.add(R.drawable.wallpaper13);
		mBackgrounds.add(R.drawable.wallpaper14);
		mBackgrounds.add(R.drawable.wallpaper15);
		
		// The adapter reads mBackgrounds, so the list must be filled before setAdapter.
		mPagerAdapter = new MyPagerAdapter();
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);		
	}

	private ArrayList<Integer> mBackgrounds;
	
	private class MyPagerAdapter extends PagerAdapter {
		
	    @Override
	    public int getCount() {
	        return mBackgrounds.size();
	    }

	    @Override
	    public Object instantiateItem(View collection, final int position) {
			// The full resource is decoded each time the pager builds this page; destroyItem drops
			// only the view.
			Bitmap bm = BitmapFactory.decodeResource(getResources(), mBackgrounds.get(position));
	        ImageView iv = new ImageView(mContext);
	        iv.setImageBitmap(bm);

	        ImageButton cancel = new ImageButton(mContext);
	        ImageButton ok = new ImageButton(mContext);
	        cancel.setBackgroundDrawable(null);
	        ok.setBackgroundDrawable(null);
	        cancel.setImageResource(R.drawable.button_cancel);
	        ok.setImageResource(R.drawable.button_ok);
	        
	        cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("selected_background", mBackgrounds.get(position));
					// When this activity runs inside a parent activity, the result is set on the
					// parent instead.
					if (getParent() == null) {
						setResult(RESULT_OK, data);
					} else {
						getParent().setResult(RESULT_OK, data);
					}
					finish();
				}
			});
	        
	        RelativeLayout rl = new RelativeLayout(mContext);
	        RelativeLayout.LayoutParams lp =
	        		new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        rl.addView(iv, lp);

	        RelativeLayout.LayoutParams lp1 =
	        		new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        rl.addView(cancel, lp1);

	        RelativeLayout.LayoutParams lp2 =
	        		new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rl.addView(ok, lp2);
	        
	        ((ViewPager) collection).addView(rl,0);
	        
	        return rl;
	    }

	    @Override
	    public void destroyItem(View collection, int position, Object view) {
	        ((ViewPager) collection).removeView((RelativeLayout) view);
	    }
	    
	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	         return view==((RelativeLayout)object);
	    }
	    
	    @Override
	    public void finishUpdate(View arg0) {}

	    @Override
	    public void restoreState(Parcelable arg0, ClassLoader arg1) {}

	    /**
	     * Nothing is saved, and restoreState ignores its input, so the adapter keeps no state
	     * across recreation.
	     */
	    @Override
	    public Parcelable saveState() {
	        return null;
	    }

	    @Override
	    public void startUpdate(View arg0) {}
	}
	
}
