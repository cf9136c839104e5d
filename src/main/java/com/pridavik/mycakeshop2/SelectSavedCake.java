/*
 * Lets the user page through saved cake images and delete or share each one. onCreate reads the
 * files once into mFiles, which then backs the pager adapter. deleteCake removes a file from disk
 * and from that list and sets a flag that the adapter's next getCount turns into
 * notifyDataSetChanged. When the list is or becomes empty, noCakes hides the pager and shows a
 * centred text message. It extends Activity directly, so it has none of Scene's receiver, sound or
 * ad handling.
 */
package com.pridavik.mycakeshop2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through the images saved in MyCakeShop2 on external storage, with a delete and a share
 * button on each.
 */
public class SelectSavedCake extends Activity
{
	private Context mContext;

	private Animation mUnGrowAnim;
	
	private MyPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	
	private Button mButtonSavedCakeSelected;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_saved_cake);
		
		mContext  = this;
		
		mUnGrowAnim = AnimationUtils.loadAnimation(mContext, R.anim.ungrow);

		mFiles = new ArrayList<File>();
		
    	// mkdirs makes sure the folder exists so listFiles normally returns an array; the null
    	// check covers a folder that cannot be read. Files keep the order listFiles gives, which
    	// is not sorted.
    	File dir = new File(Environment.getExternalStorageDirectory().toString()+"/MyCakeShop2");
    	dir.mkdirs();
		File[] filenames = dir.listFiles();
		if (filenames != null) {
			for (File tmpf : filenames){
				mFiles.add(tmpf);
			}
		}
		
		mPagerAdapter = new MyPagerAdapter();
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        
        // With no files the pager has zero pages and is replaced by the text message.
        if (mFiles.size() == 0) {
        	noCakes();
        }
	}

	private void noCakes() {
		mViewPager.setVisibility(View.INVISIBLE);
		TextView tw = new TextView(mContext);
		tw.setText("No Saved Cakes");
		tw.setTextSize(20);
		RelativeLayout.LayoutParams lp =
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// R.id.frameLayout in select_saved_cake must be a RelativeLayout; a new message view is
		// added each time noCakes runs.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.frameLayout);
		rl.addView(tw, lp);
	}
	/**
	 * Set by deleteCake and read once by getCount, which clears it before calling
	 * notifyDataSetChanged, so a count requested during that notification does not notify again.
	 */
	private boolean doNotifyDataSetChangedOnce = false;
	private ArrayList<File> mFiles;
	
	private class MyPagerAdapter extends PagerAdapter {
		
	    @Override
	    public int getCount() {
	    	if (doNotifyDataSetChangedOnce) {
	    		doNotifyDataSetChangedOnce = false;
	    		notifyDataSetChanged();
	    	}
	        return mFiles.size();
	    }

	    @Override
	    public Object instantiateItem(View collection, final int position) {
			// decodeFile returns null for a file it cannot decode as an image, and the page then
			// shows no picture.
			Bitmap bm = BitmapFactory.decodeFile(mFiles.get(position).getAbsolutePath());
	        ImageView iv = new ImageView(mContext);
	        iv.setImageBitmap(bm);

	        final ImageButton delete = new ImageButton(mContext);
	        delete.setBackgroundDrawable(null);
	        delete.setImageResource(R.drawable.button_delete);
	        
	        final ImageButton share = new ImageButton(mContext);
	        share.setBackgroundDrawable(null);
	        share.setImageResource(R.drawable.button_share);
	        share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareCake(position);
				}
			});
	        
	        delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The buttons are hidden so the deleted page offers no second delete or share
					// until the pager rebuilds it.
					deleteCake(position);
					delete.startAnimation(mUnGrowAnim);
					delete.setVisibility(View.INVISIBLE);
					share.setVisibility(View.INVISIBLE);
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
	        rl.addView(delete, lp1);
	        
	        RelativeLayout.LayoutParams lp2 =
	        		new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rl.addView(share, lp2);
	        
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
	    
	    // Every page is made again on a change, so after a delete each page's buttons act on its
	    // new position.
	    @Override
	    public int getItemPosition(Object object) {
	        return POSITION_NONE;
	    }
	    
	    @Override
	    public void finishUpdate(View arg0) {}

	    @Override
	    public void restoreState(Parcelable arg0, ClassLoader arg1) {}

	    @Override
	    public Parcelable saveState() {
	        return null;
	    }

	    @Override
	    public void startUpdate(View arg0) {}
	}
	
	/**
	 * Removes the file and its list entry, then picks the page to show. With files [a,b,c],
	 * deleting index 1 stays on index 1, which is now c. Deleting index 2 leaves size 2, so index
	 * 2 is out of range and the pager moves to 0.
	 */
	private void deleteCake(int i) {
		File f = mFiles.get(i);
		f.delete();
		mFiles.remove(i);
		// The pager learns of the change through getCount on its next call rather than here.
		doNotifyDataSetChangedOnce = true;
		if (mFiles.size() == 0) {
			noCakes();
		} else if ((i >= 0) && (i < mFiles.size())) {
			mViewPager.setCurrentItem(i, true);
		} else {
			mViewPager.setCurrentItem(0, true);
		}
	}
	
	private void shareCake(int i) {
		File f = mFiles.get(i);
	    Intent share = new Intent(Intent.ACTION_SEND);
	    share.setType("image/*");
	    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message));
	    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + f.getAbsolutePath()));
	    startActivity(Intent.createChooser(share, "Share Image"));
	}
	
}
