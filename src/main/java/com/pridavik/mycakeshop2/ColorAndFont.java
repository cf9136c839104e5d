/*
 * A RelativeLayout panel that lets the user choose a font and a text color. The constructor stacks
 * three children over each other: a list of font samples, a row holding a Color button, and a
 * hidden grid of color swatches, plus a close image at the top right. Tapping a font stores it and
 * hides the whole panel; the Color button swaps the list for the grid; tapping a swatch stores the
 * color, redraws the samples in it, swaps back to the list and colors mTextView. Callers read the
 * choices through getColor and getFont, and must call setTextView before a swatch is tapped if the
 * color should reach their own TextView.
 */
package com.pridavik.mycakeshop2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

public class ColorAndFont extends RelativeLayout {
	
	private Context mContext;
	private LinearLayout temp_linearlayout;
	private TextView mTextView;
	private ListView mListView;
	private Button mColor;
	private Button temp_button;
	private ImageView mClose;
	TextView celebration;
	//currently selected color
	private int curColor = Color.RED;
	//currently selected font
	private String curFont;
	/**
	 * Only returned by getText; nothing in this class changes it.
	 */
	private CharSequence curText="Hello, World";
	private int state = 1;
	/**
	 * Font file names, loaded by the adapter from the assets folder "fonts/"; a list position
	 * indexes this array directly.
	 */
	private String[] data = {"alexa.ttf",
							 "China.ttf",
							 "mono.ttf",
							 "coolvetica_rg.ttf",
							 
							 "DroidSans.ttf",
							 "DroidSans_Bold.ttf",
							 "DroidSansMono.ttf",
							 "DroidSerif_Bold.ttf",
							 "DroidSerif_BoldItalic.ttf",
							 "DroidSerif_Italic.ttf",
							 "DroidSerif_Regular.ttf",
							 "Gruenewald_VA_normal.ttf",
							 "OptimusPrinceps.ttf",
							 "OptimusPrincepsSemiBold.ttf"
							 } ;

	/**
	 * Nine colors, which the grid below lays out as three rows of three.
	 */
	int[] ColorArray = {
			Color.BLACK, 
			Color.BLUE,
			Color.CYAN,
			Color.DKGRAY,
			Color.GRAY,
			Color.GREEN,
			Color.LTGRAY,
			Color.MAGENTA,
			Color.RED
			};
	
	public ColorAndFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		// The first font is the selection until the user taps another.
		curFont=data[0];
		
		final LinearLayout mTable=new LinearLayout(mContext);
		
		mListView=new ListView(mContext);
		
		final MySimpleAdapter adapter=new MySimpleAdapter(mContext);
		
		mListView.setAdapter(adapter);
		
		mListView.setDividerHeight(0);
		
		// The top padding of 150 matches mTable's top padding, so the list and the grid start at
		// the same height when they replace each other.
		mListView.setPadding(0, 150, 10, 50);
		
		mListView.setVerticalFadingEdgeEnabled(false);
		
		mListView.setBackgroundResource(R.drawable.popup_bg);
		
		// A transparent cache color hint lets the popup background show through while the list
		// scrolls.
		mListView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		
		mListView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		
		mListView.setScrollContainer(false);//we should disable the scroll feature.
		
		mListView.setSmoothScrollbarEnabled(false);
		
		mListView.setScrollbarFadingEnabled(false);
		
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		
		
		temp_linearlayout=new LinearLayout(mContext);
		// This TextView is never added to a layout, so swatch colors only become visible after
		// setTextView replaces it.
		mTextView=new TextView(mContext);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Calls the panel's own setVisibility, hiding the whole panel, not just the list.
				setVisibility(INVISIBLE);
				curFont = data[position];
			}
		});
		addView(mListView);
		
		// Replaces the LinearLayout created above, which was never added.
		temp_linearlayout=new LinearLayout(mContext);//holds the color button and three hidden spacers
		
		mColor=new Button(mContext);
		mColor.setText("Color");
		
		temp_linearlayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);			
		lp.setMargins(25,40,20,20);
		
		mColor.setMinimumHeight(100);
		mColor.setMinimumWidth(100);
		
		mColor.setVisibility(View.VISIBLE);
		mColor.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mListView.setVisibility(INVISIBLE);
				mTable.setVisibility(View.VISIBLE);
				mColor.setVisibility(INVISIBLE);
			}
		});
		// Each of the four children has weight 1, so the Color button takes a quarter of the row;
		// the invisible spacers still take their share of space.
		temp_linearlayout.addView(mColor,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1));
		
		temp_button=new Button(mContext);
		temp_button.setVisibility(INVISIBLE);
		temp_linearlayout.addView(temp_button,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1));
		
		
		temp_button=new Button(mContext);
		
		temp_button.setVisibility(INVISIBLE);
		
		temp_linearlayout.addView(temp_button,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1));
		

		temp_button=new Button(mContext);
		
		temp_button.setVisibility(INVISIBLE);
		
		temp_linearlayout.addView(temp_button,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1));
		
		addView(temp_linearlayout,lp);


		
		
		
		LinearLayout temp_row=new LinearLayout(mContext);
		
		mTable.setVisibility(View.INVISIBLE);
		mTable.setOrientation(LinearLayout.VERTICAL);
		int step=0;
		LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
		llp.setMargins(20, 20, 20, 20);
		
		// One listener is shared by all swatches; the color comes from each swatch's tag.
		OnClickListener cl=new OnClickListener(){
			public void onClick(final View v)
			{
				// The tag holds the boxed int set when the swatch was created.
				curColor = (Integer)v.getTag();
				
				// Invalidating the adapter makes getView run again, and it reads curColor, so the
				// samples redraw in the new color.
				adapter.notifyDataSetInvalidated();
				mListView.setVisibility(View.VISIBLE);
				mTable.setVisibility(View.INVISIBLE);
				mColor.setVisibility(View.VISIBLE);
				
				// mTextView may have been replaced through setTextView, so the caller's TextView
				// receives the color.
				mTextView.setTextColor(curColor);
			}
		};
		// color swatches, three per row
		for(int j = 0;j<ColorArray.length;++j)
		{
			ImageButton temp_button=new ImageButton(mContext);
			temp_button.setBackgroundColor(ColorArray[j]);
			temp_button.setTag(ColorArray[j]);
			temp_button.setMinimumHeight(100);
			temp_button.setMinimumWidth(100);
			temp_button.setOnClickListener(cl);
			
			temp_row.addView(temp_button,llp);
			
			++step;
			// After every third swatch the row is moved into the grid and a new row starts; with
			// nine colors this adds exactly three rows.
			if(step==3)
			{
				// The same margins are used for both swatches and rows.
				mTable.addView(temp_row,llp);
				temp_row=new LinearLayout(mContext);
				step=0;
			}
		}
		mTable.setPadding(25, 150, 0, 0);
		addView(mTable);
		mClose = new ImageView(mContext);
		mClose.setImageResource(R.drawable.x_button);
		mClose.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setVisibility(INVISIBLE);
			}
		});
		
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp1.addRule(ALIGN_PARENT_RIGHT);
		// Added last, so it is drawn above the list and the grid.
		addView(mClose,lp1);
	}
		
	public int getColor()
	{
		return curColor;
	}
	
	public String getFont()
	{
		return curFont;
	}
	
	public CharSequence getText()
	{
		return curText;
	}
	
	public void setTextView(TextView c)
	{
		mTextView=c;
	}
	
	public TextView getTextView()
	{
		return mTextView;
	}
	
	private class MySimpleAdapter extends BaseAdapter {
	    
		@SuppressWarnings("unused")
		private File fontFolder;
	    private Context mContext;

	    public MySimpleAdapter(Context c)
	    {
	        mContext = c;
	    }

	    @Override
	    public int getCount() {
	        return data.length;
	    }

	    @Override
	    public String getItem(int position) {
	        return data[position] ;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	    	// The typeface is loaded from assets on each call, and convertView is not reused, so
	    	// every row builds a new TextView.
	    	Typeface tf = Typeface.createFromAsset(mContext.getAssets(),"fonts/" + data[position]);
	        TextView tv = new TextView(mContext);
	        
	        tv.setText("Sample");
	        tv.setTypeface(tf);
	        tv.setTextSize(48);
	        tv.setTextColor(curColor);
	        tv.setGravity(Gravity.CENTER_HORIZONTAL);

	        return tv;
	    }
	}
}
