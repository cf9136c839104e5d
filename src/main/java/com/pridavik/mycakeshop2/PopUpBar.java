/*
 * A pop-up picker panel that shows decoration images in a grid of up to four rows of three and
 * reports which one the user taps. The constructor stacks a background image, an initially empty
 * table and a top row holding a close button. show(type) maps a menu type to one row of mPopUps,
 * clears the table and fills it with cells built by getPopUp, each wired to an ItemListener
 * carrying the row index and position. Longer rows end with a next button from moreButton that
 * calls show again with a continuation code. Tapping a cell empties the table and forwards the
 * pair to mListener, which setListener can replace; hide and the close button make the panel
 * invisible.
 */
package com.pridavik.mycakeshop2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * A RelativeLayout so its children can overlap: the background fills the panel, the table sits
 * over it and the close row is pinned to the top above both. The only constructor takes a Context
 * and an AttributeSet, which is the form layout inflation calls.
 */
public class PopUpBar extends RelativeLayout{
	/**
	 * Kept from the constructor and used to create every child view, including the ones built
	 * later by show() and moreButton().
	 */
	private Context mContext;
	/**
	 * Vertical container whose children are the grid rows; show() empties and refills it, and
	 * ItemListener empties it after a pick.
	 */
	private LinearLayout mTable;
	/**
	 * Receives the row index and position of the tapped image; starts as a fresh
	 * MyOnItemClickListener until setListener replaces it.
	 */
	private MyOnItemClickListener mListener;
	/**
	 * Full-size background, added first so it is drawn beneath the table and the close row.
	 */
	private ResizableImageView mBackgroundImage;
	private ImageButton mOk;
	/**
	 * Close control in the top row; its click handler hides the panel.
	 */
	private ImageView mClose;
	/**
	 * Most recent next button made by moreButton(); each call overwrites it, and ItemListener sets
	 * it to null after a pick.
	 */
	private ImageButton mMore;
	/**
	 * Drawable ids indexed [row][position]; the trailing comments give each row's index. show()
	 * picks the row in its switch and getPopUp() reads one entry, so a position past a row's
	 * length throws ArrayIndexOutOfBoundsException. Row lengths differ (9 at index 3, 10 at index
	 * 10, 12 at index 7, 15 at index 21, 20 at index 19), which is why show() lays out different
	 * cell counts per type. The positions reported to the listener index into these rows, so
	 * reordering entries changes what callers receive.
	 */
	private int[][] mPopUps= new int[][]{
			new int[]{
					R.drawable.popup_candle_blue, R.drawable.popup_candle_brown, R.drawable.popup_candle_green,
					R.drawable.popup_candle_orange, R.drawable.popup_candle_pink, R.drawable.popup_candle_purple,
					R.drawable.popup_candle_red, R.drawable.popup_candle_turquoise, R.drawable.popup_candle_violet,
					R.drawable.popup_candle_white, R.drawable.popup_candle_yellow
			}, //0
			new int[]{
					R.drawable.popup_candybutton_blue, R.drawable.popup_candybutton_chocolate, R.drawable.popup_candybutton_green,
					R.drawable.popup_candybutton_orange, R.drawable.popup_candybutton_pink, R.drawable.popup_candybutton_purple,
					R.drawable.popup_candybutton_red, R.drawable.popup_candybutton_turquoise, R.drawable.popup_candybutton_violet,
					R.drawable.popup_candybutton_white, R.drawable.popup_candybutton_yellow
			}, //1
			new int[]{
					R.drawable.popup_chocolate_bonbon, R.drawable.popup_chocolate_curl, R.drawable.popup_chocolate_dot,
					R.drawable.popup_chocolate_heart, R.drawable.popup_chocolate_rosette, R.drawable.popup_chocolate_spiral,
					R.drawable.popup_chocolate_triangle, R.drawable.popup_chocolate_waffleheart, R.drawable.popup_chocolate_whitespiral,
					R.drawable.popup_chocolate_whitestraw, R.drawable.popup_chocolate_whitetriangle
			}, //2
			new int[]{
					R.drawable.popup_chocanimal_bear, R.drawable.popup_chocanimal_bird, R.drawable.popup_chocanimal_bunny,
					R.drawable.popup_chocanimal_cat, R.drawable.popup_chocanimal_cow, R.drawable.popup_chocanimal_dog1,
					R.drawable.popup_chocanimal_dog2, R.drawable.popup_chocanimal_mouse, R.drawable.popup_chocanimal_pig
			}, //3
			new int[]{
					R.drawable.popup_dollop_blue, R.drawable.popup_dollop_chocolate, R.drawable.popup_dollop_green,
					R.drawable.popup_dollop_orange, R.drawable.popup_dollop_pink, R.drawable.popup_dollop_purple,
					R.drawable.popup_dollop_red, R.drawable.popup_dollop_turquoise, R.drawable.popup_dollop_violet,
					R.drawable.popup_dollop_white, R.drawable.popup_dollop_yellow
			}, //4
			new int[]{
					R.drawable.popup_drop_blue, R.drawable.popup_drop_chocolate, R.drawable.popup_drop_green,
					R.drawable.popup_drop_orange, R.drawable.popup_drop_pink, R.drawable.popup_drop_purple,
					R.drawable.popup_drop_red, R.drawable.popup_drop_turquoise, R.drawable.popup_drop_violet,
					R.drawable.popup_drop_white, R.drawable.popup_drop_yellow
			}, //5
			new int[]{
					R.drawable.popup_flower_hibiscus_orange, R.drawable.popup_flower_hibiscus_pink, R.drawable.popup_flower_hibiscus_purple,
					R.drawable.popup_flower_hibiscus_red, R.drawable.popup_flower_hibiscus_violet, R.drawable.popup_flower_hibiscus_yellow,
					R.drawable.popup_flower_orchid_orange, R.drawable.popup_flower_orchid_pink, R.drawable.popup_flower_orchid_purple,
					R.drawable.popup_flower_orchid_red, R.drawable.popup_flower_orchid_violet, R.drawable.popup_flower_orchid_yellow
			}, //6
			new int[]{
					R.drawable.popup_fruit_blackberry, R.drawable.popup_fruit_blueberries, R.drawable.popup_fruit_grape,
					R.drawable.popup_fruit_peach, R.drawable.popup_fruit_cherry, R.drawable.popup_fruit_kiwi,
					R.drawable.popup_fruit_lemon, R.drawable.popup_fruit_lime, R.drawable.popup_fruit_orange,
					R.drawable.popup_fruit_pineapple, R.drawable.popup_fruit_raspberry, R.drawable.popup_fruit_strawberry
			}, //7
			new int[]{
					R.drawable.popup_gumdrop_blue, R.drawable.popup_gumdrop_green, R.drawable.popup_gumdrop_orange,
					R.drawable.popup_gumdrop_pink, R.drawable.popup_gumdrop_purple, R.drawable.popup_gumdrop_red,
					R.drawable.popup_gumdrop_turquoise, R.drawable.popup_gumdrop_violet, R.drawable.popup_gumdrop_yellow
			}, //8
			new int[]{
					R.drawable.popup_lolly_blue, R.drawable.popup_lolly_chocolate, R.drawable.popup_lolly_green,
					R.drawable.popup_lolly_orange, R.drawable.popup_lolly_pink, R.drawable.popup_lolly_purple,
					R.drawable.popup_lolly_red, R.drawable.popup_lolly_turquoise, R.drawable.popup_lolly_volet,
					R.drawable.popup_lolly_white, R.drawable.popup_lolly_yellow
			}, //9
			new int[]{
					R.drawable.popup_numbercandle_0, R.drawable.popup_numbercandle_1, R.drawable.popup_numbercandle_2,
					R.drawable.popup_numbercandle_3, R.drawable.popup_numbercandle_4, R.drawable.popup_numbercandle_5,
					R.drawable.popup_numbercandle_6, R.drawable.popup_numbercandle_7, R.drawable.popup_numbercandle_8,
					R.drawable.popup_numbercandle_9
			}, //10
			new int[]{
					R.drawable.popup_pinwheels_blue, R.drawable.popup_pinwheels_chocolate, R.drawable.popup_pinwheels_green,
					R.drawable.popup_pinwheels_orange, R.drawable.popup_pinwheels_pink, R.drawable.popup_pinwheels_purple,
					R.drawable.popup_pinwheels_red, R.drawable.popup_pinwheels_turquoise, R.drawable.popup_pinwheels_violet,
					R.drawable.popup_pinwheels_white, R.drawable.popup_pinwheels_yellow
			}, //11
			new int[]{
					R.drawable.popup_rose_blue, R.drawable.popup_rose_chocolate, R.drawable.popup_rose_green,
					R.drawable.popup_rose_orange, R.drawable.popup_rose_pink, R.drawable.popup_rose_purple,
					R.drawable.popup_rose_red, R.drawable.popup_rose_turquoise, R.drawable.popup_rose_violet,
					R.drawable.popup_rose_white, R.drawable.popup_rose_yellow
			}, //12
			new int[]{
					R.drawable.popup_rosette_blue, R.drawable.popup_rosette_chocolate, R.drawable.popup_rosette_green,
					R.drawable.popup_rosette_orange, R.drawable.popup_rosette_pink, R.drawable.popup_rosette_purple,
					R.drawable.popup_rosette_red, R.drawable.popup_rosette_turquoise, R.drawable.popup_rosette_violet,
					R.drawable.popup_rosette_white, R.drawable.popup_rosette_yellow
			}, //13
			new int[]{
					R.drawable.popup_rosettes2_blue, R.drawable.popup_rosettes2_brown, R.drawable.popup_rosettes2_green,
					R.drawable.popup_rosettes2_orange, R.drawable.popup_rosettes2_pink, R.drawable.popup_rosettes2_purple,
					R.drawable.popup_rosettes2_red, R.drawable.popup_rosettes2_turquoise, R.drawable.popup_rosettes2_violet,
					R.drawable.popup_rosettes2_white, R.drawable.popup_rosettes2_yellow
			}, //14
			new int[]{
					R.drawable.popup_spiral_blue, R.drawable.popup_spiral_chocolate, R.drawable.popup_spiral_green,
					R.drawable.popup_spiral_orange, R.drawable.popup_spiral_pink, R.drawable.popup_spiral_purple,
					R.drawable.popup_spiral_red, R.drawable.popup_spiral_turquoise, R.drawable.popup_spiral_violet,
					R.drawable.popup_spiral_white, R.drawable.popup_spiral_yellow
			}, //15
			new int[]{
					R.drawable.popup_sprinkles_blue, R.drawable.popup_sprinkles_chocolate, R.drawable.popup_sprinkles_green,
					R.drawable.popup_sprinkles_multi, R.drawable.popup_sprinkles_multidots, R.drawable.popup_sprinkles_multiflowers,
					R.drawable.popup_sprinkles_multipastel, R.drawable.popup_sprinkles_orange, R.drawable.popup_sprinkles_pink,
					R.drawable.popup_sprinkles_purple, R.drawable.popup_sprinkles_red, R.drawable.popup_sprinkles_turquoise,
					R.drawable.popup_sprinkles_violet, R.drawable.popup_sprinkles_white, R.drawable.popup_sprinkles_yellow
			}, //16
			new int[]{
					R.drawable.popup_starbright_blue, R.drawable.popup_starbright_green, R.drawable.popup_starbright_orange,
					R.drawable.popup_starbright_pink, R.drawable.popup_starbright_purple, R.drawable.popup_starbright_red,
					R.drawable.popup_starbright_turquoise, R.drawable.popup_starbright_violet, R.drawable.popup_starbright_yellow
			}, //17
			new int[]{
					R.drawable.popup_swirls_blue, R.drawable.popup_swirls_chocolate, R.drawable.popup_swirls_green,
					R.drawable.popup_swirls_orange, R.drawable.popup_swirls_pink, R.drawable.popup_swirls_purple,
					R.drawable.popup_swirls_red, R.drawable.popup_swirls_turquoise, R.drawable.popup_swirls_violet,
					R.drawable.popup_swirls_white, R.drawable.popup_swirls_yellow
			}, //18
			new int[]{
					R.drawable.popup_topper_penguin, R.drawable.popup_topper_pig, R.drawable.popup_topper_rabbit,
					R.drawable.popup_topper_cat, R.drawable.popup_topper_dog, R.drawable.popup_topper_whitecat,
					R.drawable.popup_topper_castle, R.drawable.popup_topper_bird, R.drawable.popup_topper_balloons,
					R.drawable.popup_topper_baseball, R.drawable.popup_topper_basketball, R.drawable.popup_topper_blueprincess,
					R.drawable.popup_topper_crown, R.drawable.popup_topper_diamondtiara, R.drawable.popup_topper_football,
					R.drawable.popup_topper_heart, R.drawable.popup_topper_jeweltiara, R.drawable.popup_topper_pinkprincess,
					R.drawable.popup_topper_soccer, R.drawable.popup_topper_wedding
			}, //19
			new int[]{
					R.drawable.actual_heart_aqua, R.drawable.actual_heart_brown, R.drawable.actual_heart_green,
					R.drawable.actual_heart_orange, R.drawable.actual_heart_pink, R.drawable.actual_heart_purple,
					R.drawable.actual_heart_red, R.drawable.actual_heart_blue, R.drawable.actual_heart_violet,
					R.drawable.actual_heart_beige, R.drawable.actual_heart_yellow
			}, //20
			new int[]{
					R.drawable.popup_stand_1, R.drawable.popup_stand_2, R.drawable.popup_stand_3,
					R.drawable.popup_stand_4, R.drawable.popup_stand_5, R.drawable.popup_stand_6,
					R.drawable.popup_stand_7, R.drawable.popup_stand_8, R.drawable.popup_stand_9,
					R.drawable.popup_stand_10, R.drawable.popup_stand_11, R.drawable.popup_stand_12,
					R.drawable.popup_stand_13, R.drawable.popup_stand_14, R.drawable.popup_stand_15
			}, //21
			new int[]{
					R.drawable.popup_cake_1, R.drawable.popup_cake_2, R.drawable.popup_cake_3,
					R.drawable.popup_cake_4, R.drawable.popup_cake_5, R.drawable.popup_cake_6,
					R.drawable.popup_cake_7, R.drawable.popup_cake_8, R.drawable.popup_cake_9,
					R.drawable.popup_cake_10, R.drawable.popup_cake_11
			}, //22
	};


	/**
	 * Builds the fixed parts of the panel in drawing order: background, then table, then the top
	 * close row, because a RelativeLayout draws later children on top and offers touches to them
	 * first. No grid cells exist until show() is called.
	 */
	public PopUpBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Default receiver, so a pick made before setListener() is called still has a listener to
		// reach.
		mListener= new MyOnItemClickListener();

		mTable= new LinearLayout(mContext);
		mTable.setId(123456);
		mTable.setOrientation(LinearLayout.VERTICAL);
		// Weight sum 4 matches the most rows show() ever builds; each row is added with weight 1,
		// so rows are sized as shares of four rather than of however many rows a page has.
		mTable.setWeightSum(4);

		mBackgroundImage = new ResizableImageView(mContext);
		// Set as the background rather than the image, so the drawable is stretched to the view's
		// bounds.
		mBackgroundImage.setBackgroundResource(R.drawable.popup_bg);
		addView(mBackgroundImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		mClose= new ResizableImageView(mContext);
		mClose.setImageResource(R.drawable.x_button);
		mClose.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// DoCloseMenuBar only hides the panel; the current rows stay in the table until the next
		// show() clears them.
		mClose.setOnClickListener(new DoCloseMenuBar());

		mOk= new ImageButton(mContext);
		mOk.setBackgroundDrawable(null);
		mOk.setImageResource(R.drawable.button_ok);
		RelativeLayout.LayoutParams close= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// Added after the background so the grid draws over it; it fills the panel, and the pixel
		// margins set on each row in show() keep the cells off the edges.
		addView(mTable, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Top row as a horizontal LinearLayout: an invisible spacer button takes 90% of the width
		// and the close image the last 10%, which puts the close control at the right end.
		LinearLayout mLL= new LinearLayout(mContext);
		Button bt= new Button(mContext);
		// INVISIBLE, not GONE, so the spacer still occupies its weighted width; if it were GONE,
		// the close image would be the only weighted child and would take the whole row.
		bt.setVisibility(INVISIBLE);
		RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Width 0 with weights makes the 0.9/0.1 split divide the full row width; in a 1000 px
		// wide panel the spacer gets 900 px and the close image 100 px.
		mLL.addView(bt, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.9f));
		mLL.addView(mClose, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f));
		// Pinned to the top and added last, so the close row lies over the table's first row and
		// is drawn and touched before it.
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(mLL, lp);
	}

	/**
	 * Rebuilds the grid for one menu type and makes the panel visible. Types 1 to 23 each map to
	 * one row of mPopUps; 222, 444 and 2121 are the continuation pages that moreButton() wires for
	 * types 1, 4 and 21. Any other value matches no case, so the panel is shown with an empty
	 * table. Cells are added three per row in position order, so a page always shows consecutive
	 * positions of its row.
	 */
	public void show(int type){
		// Clears each of the first four rows before dropping them. getChildAt() returns null past
		// the last child, so the checks cover pages that built fewer than four rows and an empty
		// table on first use or after a pick. The casts hold because show() only adds
		// LinearLayouts to mTable.
		LinearLayout ll= (LinearLayout)mTable.getChildAt(0);
		if(ll!=null) ll.removeAllViews();
		ll= (LinearLayout)mTable.getChildAt(1);
		if(ll!=null) ll.removeAllViews();
		ll= (LinearLayout)mTable.getChildAt(2);
		if(ll!=null) ll.removeAllViews();
		ll= (LinearLayout)mTable.getChildAt(3);
		if(ll!=null) ll.removeAllViews();
		// Removing the rows themselves leaves mTable empty for the rows built below.
		mTable.removeAllViews();

		// lp is shared by every cell: width 0 with weight 1 gives each cell an equal share of its
		// row's width, so three cells take a third each. lp2, lp3 and lp4 are the first, middle
		// and last rows' params; all margins are in pixels.
		LinearLayout.LayoutParams lp, lp2, lp3, lp4;
		lp= new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp2= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// Each case first replaces type with the mPopUps row index, and that index, not the value
		// passed to show(), is what ItemListener later reports. ll1 is declared in case 1, but its
		// scope is the whole switch block, so later cases reuse the variable after assigning it.
		switch(type){
		// Type 1 uses row 21, which holds 15 entries: positions 0 to 10 fill the four rows here,
		// and the twelfth cell slot is a next button that opens page 222 for positions 11 to 14.
		case 1:
			type= 21;
			// Only the first row gets the 40 px top margin; every row keeps 30 px side margins.
			lp2.setMargins(30, 40, 30, 0);
			LinearLayout ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			// Both middle rows get this same params object, so changing its margins affects both.
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			// Only the last row gets a 30 px bottom margin, so the grid ends above the panel's
			// lower edge.
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			// The next button fills the third cell slot with the same lp, so it is sized like an
			// image cell.
			ll1.addView(moreButton(222), lp);
			mTable.addView(ll1, lp4);

			break;
		// Type 2 uses row 22, which has 11 entries: three full rows and a last row holding
		// positions 9 and 10.
		case 2:
			type= 22;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			// Weight sum 3 with two weight-1 cells gives each cell a third of the width, as in
			// full rows, and leaves the last third empty instead of widening the pair to halves.
			ll1.setWeightSum(3);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			mTable.addView(ll1, lp4);
			break;

		// Type 3 uses row 20, 11 entries, laid out 3+3+3+2 like type 2.
		case 3:
			type= 20;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.setWeightSum(3);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);

			mTable.addView(ll1, lp4);
			break;
		// Type 4 uses row 16, which has 15 entries; like type 1 it shows positions 0 to 10 and a
		// next button, here opening page 444 for positions 11 to 14.
		case 4:
			type= 16;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.addView(moreButton(444), lp);
			mTable.addView(ll1, lp4);
			break;
		// Type 5 uses row 13, 11 entries, laid out 3+3+3+2.
		case 5:
			type= 13;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			// Setting the weight sum after adding the cells has the same effect as setting it
			// before, because the row reads it when it is measured.
			ll1.setWeightSum(3);
			mTable.addView(ll1, lp4);
			break;

		// Type 6 uses row 15, 11 entries, laid out 3+3+3+2.
		case 6:
			type= 15;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.setWeightSum(3);
			mTable.addView(ll1, lp4);
			break;

		// Type 7 uses row 18, 11 entries, laid out 3+3+3+2.
		case 7:
			type= 18;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.setWeightSum(3);
			mTable.addView(ll1, lp4);
			break;

		// Type 8 uses row 14, 11 entries, laid out 3+3+3+2.
		case 8:
			type= 14;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.setWeightSum(3);
			mTable.addView(ll1, lp4);
			break;

		// Type 9 uses row 5, 11 entries, laid out 3+3+3+2.
		case 9:
			type= 5;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.setWeightSum(3);
			mTable.addView(ll1, lp4);
			break;
		// Type 10 uses row 4, 11 entries, laid out 3+3+3+2.
		case 10:
			type= 4;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.setWeightSum(3);
			mTable.addView(ll1, lp4);
			break;
		// Type 11 uses row 12, 11 entries, laid out 3+3+3+2.
		case 11:
			type= 12;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.setWeightSum(3);
			mTable.addView(ll1, lp4);
			break;
		// Type 12 uses row 11, 11 entries, laid out 3+3+3+2.
		case 12:
			type= 11;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.setWeightSum(3);
			mTable.addView(ll1, lp4);
			break;
		// Type 13 uses row 7, which has 12 entries, so all four rows are full and the last row
		// needs no weight sum.
		case 13:
			type= 7;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.addView(getPopUp(type, 11), lp);
			mTable.addView(ll1, lp4);
			break;
		// Type 14 uses row 1, 11 entries, laid out 3+3+3+2.
		case 14:
			type= 1;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.setWeightSum(3);
			mTable.addView(ll1, lp4);
			break;
		// Type 15 uses row 9, 11 entries, laid out 3+3+3+2.
		case 15:
			type= 9;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.setWeightSum(3);
			mTable.addView(ll1, lp4);
			break;
		// Type 16 uses row 8, which has 9 entries, so only three rows are built and no last-row
		// params or bottom margin are used.
		case 16:
			type= 8;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			break;
		// Type 17 maps to the same row index 17, which also has 9 entries and gets three full
		// rows.
		case 17:
			type= 17;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			break;
		// Type 18 uses row 6, which has 12 entries, so all four rows are full.
		case 18:
			type= 6;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.addView(getPopUp(type, 11), lp);
			mTable.addView(ll1, lp4);
			break;
		// Type 19 uses row 2, 11 entries, laid out 3+3+3+2.
		case 19:
			type= 2;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.setWeightSum(3);
			mTable.addView(ll1, lp4);
			break;
		// Type 20 uses row 3, which has 9 entries, so only three rows are built.
		case 20:
			type=3;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			break;
		// Type 21 uses row 19, which has 20 entries: positions 0 to 10 here, then a next button
		// that opens page 2121 for positions 11 to 19.
		case 21:
			type= 19;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.addView(moreButton(2121), lp);
			mTable.addView(ll1, lp4);
			break;
		// Type 22 uses row 10, which has 10 entries; the last row holds only position 9, kept at a
		// third of the width by the weight sum of 3.
		case 22:
			type= 10;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.setWeightSum(3);
			mTable.addView(ll1, lp4);
			break;
		// Type 23 uses row 0, 11 entries, laid out 3+3+3+2.
		case 23:
			type= 0;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 0), lp);
			ll1.addView(getPopUp(type, 1), lp);
			ll1.addView(getPopUp(type, 2), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 3), lp);
			ll1.addView(getPopUp(type, 4), lp);
			ll1.addView(getPopUp(type, 5), lp);
			mTable.addView(ll1, lp3);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 6), lp);
			ll1.addView(getPopUp(type, 7), lp);
			ll1.addView(getPopUp(type, 8), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp4.setMargins(30, 0, 30, 30);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 9), lp);
			ll1.addView(getPopUp(type, 10), lp);
			ll1.setWeightSum(3);
			mTable.addView(ll1, lp4);
			break;
		// Continuation of type 1: positions 11 to 14 of row 21 in two rows, with no further next
		// button. These row params use height 0 instead of MATCH_PARENT, so a row's height comes
		// only from its weight share of the table's sum of 4. In an 800 px table the 40 px top
		// margin leaves 760 px, and each row gets 190 px.
		case 222:
			type= 21;
			lp2= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 11), lp);
			ll1.addView(getPopUp(type, 12), lp);
			ll1.addView(getPopUp(type, 13), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			// One weight-1 cell against a weight sum of 3 keeps position 14 at a third of the
			// width, aligned with the cells above it.
			ll1.setWeightSum(3);
			ll1.addView(getPopUp(type, 14), lp);
			mTable.addView(ll1, lp3);
			break;
		// Continuation of type 4: positions 11 to 14 of row 16. Unlike pages 222 and 2121, it
		// keeps lp2 and lp3 at MATCH_PARENT height, so its rows are sized by the same weight
		// sharing as the first pages.
		case 444:
			type= 16;
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 11), lp);
			ll1.addView(getPopUp(type, 12), lp);
			ll1.addView(getPopUp(type, 13), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp3.setMargins(30, 0, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 14), lp);
			ll1.setWeightSum(3);
			mTable.addView(ll1, lp3);
			break;
		// Continuation of type 21: positions 11 to 19 of row 19 in three full rows. Each row uses
		// height-0 params with a 40 px top margin, and there is no last-row bottom margin.
		case 2121:
			type= 19;
			lp2= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
			lp2.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 11), lp);
			ll1.addView(getPopUp(type, 12), lp);
			ll1.addView(getPopUp(type, 13), lp);
			mTable.addView(ll1, lp2);
			lp3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
			lp3.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 14), lp);
			ll1.addView(getPopUp(type, 15), lp);
			ll1.addView(getPopUp(type, 16), lp);
			mTable.addView(ll1, lp3);
			lp4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
			lp4.setMargins(30, 40, 30, 0);
			ll1= new LinearLayout(mContext);
			ll1.addView(getPopUp(type, 17), lp);
			ll1.addView(getPopUp(type, 18), lp);
			ll1.addView(getPopUp(type, 19), lp);
			mTable.addView(ll1, lp4);
			break;
		}
		// Reached for every type, including one that matched no case; hide() or the close button
		// reverses it.
		setVisibility(VISIBLE);
	}

	/**
	 * Creates the next button, which replaces the current page with show(type) for the given
	 * continuation code. The button is stored in mMore as well as returned, so a later call
	 * overwrites the field.
	 */
	private ImageButton moreButton(final int type){
		mMore= new ResizableImageButton(mContext);

		mMore.setBackgroundDrawable(null);
		mMore.setImageResource(R.drawable.btn_next);
		mMore.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// type is final so the anonymous listener can capture it; show() clears the whole table,
		// including this button, before it builds the next page.
		mMore.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				show(type);
			}
		});
		return mMore;
	}

	/**
	 * ItemListener reads mListener when it is clicked, so the new listener receives picks from
	 * cells that already exist as well as later ones; if null is passed, the next pick throws
	 * NullPointerException.
	 */
	public void setListener(MyOnItemClickListener mListener) {
		this.mListener = mListener;
	}
	/**
	 * INVISIBLE keeps the panel's space in its parent's layout, and the grid contents are left in
	 * place.
	 */
	public void hide(){
		setVisibility(INVISIBLE);
	}
	/**
	 * Builds one grid cell from mPopUps[x][y]. x is a row index, not a show() type, and an
	 * out-of-range x or y throws ArrayIndexOutOfBoundsException. FIT_CENTER scales the drawable to
	 * fit the cell and keeps its aspect ratio.
	 */
	private ImageView getPopUp(int x, final int y){
		ResizableImageView iv1= new ResizableImageView(mContext);
		iv1.setImageResource(mPopUps[x][y]);
		iv1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The listener carries both indexes, so a tap on the second cell of page 222 reports (21,
		// 12).
		iv1.setOnClickListener(new ItemListener(x, y));
		return iv1;
	}

	/**
	 * Attaches item listeners to existing image views by list order, so the view at list index i
	 * reports position i of row x; it loads no images and changes nothing else.
	 */
	private void setL(ArrayList<ImageView> al, int x){
		for(int i=0;i<al.size();i++){
			al.get(i).setOnClickListener(new ItemListener(x, i));
		}
	}
	/**
	 * Hides the panel on click; as an inner class it calls setVisibility on the enclosing
	 * PopUpBar, not on the clicked view.
	 */
	class DoCloseMenuBar implements OnClickListener{
		@Override
		public void onClick(View v) {
			setVisibility(INVISIBLE);
		}
	}
	/**
	 * Click handler for one grid cell; it holds the mPopUps row index and position given when it
	 * is created.
	 */
	class ItemListener implements OnClickListener{
		private int mType;
		private int mId;
		public ItemListener( int type, int id) {
			this.mType = type;
			this.mId= id;
		}
		@Override
		public void onClick(View v) {
			// The table is emptied before the callback, so the cells and any next button are
			// detached even if the listener throws. Visibility is not changed here, so the
			// background and close row stay shown unless the listener hides the panel.
			mTable.removeAllViews();
			// Drops the reference to the next button that was just detached.
			mMore= null;
			// Only a request to the runtime; collection may not happen.
			System.gc();
			// Reports the row index and position; mListener must be non-null at this point.
			mListener.onClick(mType, mId);
		}
	}
}
