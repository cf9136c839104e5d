package com.pridavik.mycakeshop2;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Writes a message on the cake. Add Message opens the message bar, whose colour button opens
 * ColorAndFont for a font and a colour; a touch on the cake puts the typed message there. Next
 * passes the cake on to EatCake.
 */
public class AddMessage extends Scene {
	private Cake mCake;
	private ImageView mImageCake;
	private EditText mText;
	private TextView mMessage;
	private LinearLayout mMessageBar;
	private ColorAndFont mColorAndFont;
	private ImageButton mButtonAddMessage;
	private ImageButton mButtonColor;
	private ImageButton mButtonClose;
	private ImageButton mButtonNext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_message);
		
		processAds();
		
		mCake = getIntent().getParcelableExtra(Cake.SELECTED_CAKE);
		
		// The bitmap is drawn unscaled from the view's top-left corner, so a touch point is the
		// same point on the cake bitmap.
		mImageCake = (ImageView) findViewById(R.id.cake);
		mImageCake.setImageBitmap(mCake.getBitmap(this));
		mImageCake.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
					placeMessage(event.getX(), event.getY());
				}
				return true;
			}
		});
		
		mText = (EditText) findViewById(R.id.mText);
		// Never shown itself: Cake draws the message from this view's drawing cache.
		mMessage = (TextView) findViewById(R.id.textView1);
		mMessage.setDrawingCacheEnabled(true);
		// Cake draws through this view any message that is set, Restart's blank one too.
		Cake.setMessageTextView(mMessage);
		
		mColorAndFont = (ColorAndFont) findViewById(R.id.main_cflw);
		mColorAndFont.setTextView(mMessage);
		
		mMessageBar = (LinearLayout) findViewById(R.id.CF_LL);
		
		mButtonAddMessage = (ImageButton) findViewById(R.id.buttonAddMessage);
		mButtonAddMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vol1();
				mMessageBar.setVisibility(View.VISIBLE);
			}
		});
		
		mButtonColor = (ImageButton) findViewById(R.id.buttonColor);
		mButtonColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vol1();
				mColorAndFont.setVisibility(View.VISIBLE);
			}
		});
		
		mButtonClose = (ImageButton) findViewById(R.id.buttonClose);
		mButtonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vol1();
				mMessageBar.setVisibility(View.INVISIBLE);
				mColorAndFont.setVisibility(View.INVISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mText.getWindowToken(), 0);
			}
		});
		
		mButtonNext = (ImageButton) findViewById(R.id.buttonNext);
		mButtonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vol1();
				Intent intent = new Intent(AddMessage.this, EatCake.class);
				intent.putExtra(Cake.SELECTED_CAKE, mCake);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Puts the typed message on the cake centred on (x, y), in the font and colour picked in
	 * ColorAndFont. An empty message takes any message off the cake.
	 */
	private void placeMessage(float x, float y) {
		String text = mText.getText().toString();
		if (text.length() == 0) {
			// Cake draws no message while the text is empty.
			Cake.setMessageText("");
		} else {
			mMessage.setText(text);
			mMessage.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/" + mColorAndFont.getFont()));
			mMessage.setTextColor(mColorAndFont.getColor());
			// The view is invisible, so nothing redraws it: it is measured and laid out here and
			// its old cache dropped, for Cake to draw it at the new text's size.
			mMessage.measure(View.MeasureSpec.makeMeasureSpec(mImageCake.getWidth(), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.UNSPECIFIED);
			mMessage.layout(0, 0, mMessage.getMeasuredWidth(), mMessage.getMeasuredHeight());
			mMessage.destroyDrawingCache();
			
			Cake.setMessageText(text);
			Cake.setMessageColor(mColorAndFont.getColor());
			Cake.setMessageFont(mColorAndFont.getFont());
			Cake.setMessageTextSize(mMessage.getTextSize());
			Cake.setMessageXCoord(x - mMessage.getWidth() / 2);
			Cake.setMessageYCoord(y - mMessage.getHeight() / 2);
		}
		mImageCake.setImageBitmap(mCake.getBitmap(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			MPbg.start();
			MPbg.setVolume(0.1f, 0.1f);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
