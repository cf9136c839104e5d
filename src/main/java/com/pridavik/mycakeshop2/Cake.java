/*
 * Models a cake design and renders it to one image. Each instance holds a shape, a frosting state,
 * a stand, a background (a drawable resource or a picked image Uri) and an ordered list of
 * decorations. Switch tables and the mActuals grid turn these choices into drawable resource ids.
 * getBitmap draws background, stand, cake, decorations and an optional message into a screen-sized
 * bitmap held in static fields and shared by every instance, and saveImage writes that bitmap as a
 * JPEG. Parceling carries the per-instance choices between screens, while the static message
 * settings must be set separately before rendering.
 */
package com.pridavik.mycakeshop2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Cake implements Parcelable {
	
	
	public static final String SELECTED_CAKE = "com.pridavik.mycakeshop2.selected_cake";
	
	/**
	 * Holds an R.id.cakeN view id that the switches below compare against; the initial 0 matches
	 * no generated id, so every lookup takes its default branch until setShapeId is called.
	 */
	private int mShapeId = 0;
	/**
	 * -1 means no frosting chosen, and getCake then draws the undecorated image; any other value
	 * is passed to getFrostedCakeRes as the frosting state.
	 */
	private int mFrostedId = -1;
	/**
	 * -1 means no stand; any other value is the index passed to getStandRes when rendering.
	 */
	private int mStandId = -1;
	/**
	 * Set by saveImage to the file it tried to write, even if writing then failed; it is not
	 * parceled, so a Cake rebuilt from a Parcel starts with no last file.
	 */
	private File mLastFile = null;
	private int mBackgroundRes = R.drawable.mixing_bg;
	private Uri mBackgroundUri;
	/**
	 * Selects which background source is active; both setters flip this flag but keep the other
	 * value, so switching back restores the earlier choice.
	 */
	private boolean mUseBackgroundRes = true;
	/**
	 * Decorations in the order added; rendering draws them in this order, so later items cover
	 * earlier ones, and undo removes from the end.
	 */
	private List<CakeItem> mItems = new ArrayList<CakeItem>();
	private String font_string;
	Typeface tf;
	/**
	 * These message fields are static, so every Cake instance draws the same message; an empty
	 * text skips the message when rendering.
	 */
	private static CharSequence text_of_m = "";
	private static int color_of_m;
	private static String font_of_m;
	private static float x_coord_of_m;
	private static float y_coord_of_m;
	private static float textsize_of_m;
	/**
	 * The view whose drawing cache is copied onto the cake image; it must be set before a render
	 * that has non-empty message text.
	 */
	private static TextView messageText;
	
	/**
	 * Shared render target, created on the first render at the display size of that moment and
	 * reused by every instance until clearCanvas drops it.
	 */
	private static Bitmap finalBitmap;
	private static Canvas finalCanvas;
	private static Paint finalPaint;
	
	public Cake() {
	}
	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other misaligns every later read.
	 */
	public Cake(Parcel in) {
		this();
		mShapeId = in.readInt();
		mFrostedId = in.readInt();
		mStandId = in.readInt();
		// Flag 1 means a resource id follows, any other value means a Uri follows, matching the
		// branch taken in writeToParcel.
		int useResId = in.readInt();
		if (useResId == 1) {
			mUseBackgroundRes = true;
			mBackgroundRes = in.readInt();
			mBackgroundUri = null;
		} else {
			mUseBackgroundRes = false;
			mBackgroundUri = in.readParcelable(null);
		}
		// Appends the decorations into the list, which is still empty because this() only sets
		// defaults.
		in.readTypedList(mItems, CakeItem.CREATOR);
	}
	/**
	 * Indexed as [type][id] by addItem. There are 21 rows, one per decoration kind, and their
	 * lengths differ (from 9 up to 20 entries), so a valid id for one type can be out of range for
	 * another.
	 */
	private static final int mActuals[][] = new int[][] {

	    	
		{R.drawable.actual_candle_blue , R.drawable.actual_candle_chocolate , R.drawable.actual_candle_green , R.drawable.actual_candle_orange , R.drawable.actual_candle_pink,
		      	R.drawable.actual_candle_purple , R.drawable.actual_candle_red , R.drawable.actual_candle_turquoise , R.drawable.actual_candle_violet , R.drawable.actual_candle_white, 
		      	R.drawable.actual_candle_yellow
		    },

		{R.drawable.actual_candybutton_blue , R.drawable.actual_candybutton_chocolate , R.drawable.actual_candybutton_green , R.drawable.actual_candybutton_orange , R.drawable.actual_candybutton_pink,
        		R.drawable.actual_candybutton_purple , R.drawable.actual_candybutton_red , R.drawable.actual_candybutton_turquoise , R.drawable.actual_candybutton_violet , R.drawable.actual_candybutton_white, 
        		R.drawable.actual_candybutton_yellow
		    },
		
		{R.drawable.actual_chocolate_bonbon , R.drawable.actual_chocolate_curl , R.drawable.actual_chocolate_dot , R.drawable.actual_chocolate_heart , R.drawable.actual_chocolate_rosette,
        		R.drawable.actual_chocolate_spiral , R.drawable.actual_chocolate_triangle , R.drawable.actual_chocolate_waffleheart , R.drawable.actual_chocolate_whitespiral , R.drawable.actual_chocolate_whitestraw, 
        		R.drawable.actual_chocolate_whitetringle
		},
		
		{R.drawable.actual_chocolateanimal_bear , R.drawable.actual_chocolateanimal_bird , R.drawable.actual_chocolateanimal_bunny , R.drawable.actual_chocolateanimal_cat , R.drawable.actual_chocolateanimal_cow, 
        		R.drawable.actual_chocolateanimal_dog1, R.drawable.actual_chocolateanimal_dog2 , R.drawable.actual_chocolateanimal_mouse , R.drawable.actual_chocolateanimal_pig
		},
		
		{R.drawable.actual_dollop_blue , R.drawable.actual_dollop_chocolate , R.drawable.actual_dollop_green , R.drawable.actual_dollop_orange , R.drawable.actual_dollop_pink,
        		R.drawable.actual_dollop_purple , R.drawable.actual_dollop_red , R.drawable.actual_dollop_turquoise , R.drawable.actual_dollop_violet , R.drawable.actual_dollop_white, 
        		R.drawable.actual_dollop_yellow
		},
		
		{R.drawable.actual_drop_blue , R.drawable.actual_drop_brown , R.drawable.actual_drop_green , R.drawable.actual_drop_orange , R.drawable.actual_drop_pink,
        		R.drawable.actual_drop_purple , R.drawable.actual_drop_red , R.drawable.actual_drop_turquoise , R.drawable.actual_drop_violet , R.drawable.actual_drop_white, 
        		R.drawable.actual_drop_yellow
		},
		
		{R.drawable.actual_flower_hibiscusorange , R.drawable.actual_flower_hibiscuspink , R.drawable.actual_flower_hibiscuspurple , R.drawable.actual_flower_hibiscusred , R.drawable.actual_flower_hibiscusviolet, 
        		R.drawable.actual_flower_hibiscusyellow , R.drawable.actual_flower_orchid_orange , R.drawable.actual_flower_orchid_pink , R.drawable.actual_flower_orchid_purple , R.drawable.actual_flower_orchid_red, 
        		R.drawable.actual_flower_orchid_violet, R.drawable.actual_flower_orchid_yellow
		},
		
		{R.drawable.actual_fruit_blackberry , R.drawable.actual_fruit_blueberries , R.drawable.actual_fruit_grape , R.drawable.actual_fruit_peach , R.drawable.actual_fruit_cherry, 
        		R.drawable.actual_fruit_kiwi, R.drawable.actual_fruit_lemon , R.drawable.actual_fruit_lime , R.drawable.actual_fruit_orange , R.drawable.actual_fruit_pineapple , R.drawable.actual_fruit_raspeberry, 
        		R.drawable.actual_fruit_strawberry
		},
		
		{R.drawable.actual_gumdrop_blue , R.drawable.actual_gumdrop_green , R.drawable.actual_gumdrop_orange , R.drawable.actual_gumdrop_pink , R.drawable.actual_gumdrop_purple,
        		R.drawable.actual_gumdrop_red , R.drawable.actual_gumdrop_turquoise , R.drawable.actual_gumdrop_violet , R.drawable.actual_gumdrop_yellow
		},

		{R.drawable.actual_lolly_blue , R.drawable.actual_lolly_chocolate , R.drawable.actual_lolly_green , R.drawable.actual_lolly_orange , R.drawable.actual_lolly_pink,
        		R.drawable.actual_lolly_purple , R.drawable.actual_lolly_red , R.drawable.actual_lolly_turquoise , R.drawable.actual_lolly_violet , R.drawable.actual_lolly_white, 
        		R.drawable.actual_lolly_yellow
		},
		
		{R.drawable.actual_numbercandle_0 , R.drawable.actual_numbercandle_1 , R.drawable.actual_numbercandle_2 , R.drawable.actual_numbercandle_3 , R.drawable.actual_numbercandle_4, 
        		R.drawable.actual_numbercandle_5, R.drawable.actual_numbercandle_6, R.drawable.actual_numbercandle_7 , R.drawable.actual_numbercandle_8 , R.drawable.actual_numbercandle_9
		},
		
		{R.drawable.actual_pinwheel_blue , R.drawable.actual_pinwheel_chocolate , R.drawable.actual_pinwheel_green , R.drawable.actual_pinwheel_orange , R.drawable.actual_pinwheel_pink,
        		R.drawable.actual_pinwheel_purple , R.drawable.actual_pinwheel_red , R.drawable.actual_pinwheel_turquoise , R.drawable.actual_pinwheel_violet , R.drawable.actual_pinwheel_white, 
        		R.drawable.actual_pinwheel_yellow
		},
		
		{R.drawable.actual_rose_blue , R.drawable.actual_rose_chocolate , R.drawable.actual_rose_green , R.drawable.actual_rose_orange , R.drawable.actual_rose_pink,
        		R.drawable.actual_rose_purple , R.drawable.actual_rose_red , R.drawable.actual_rose_turquoise , R.drawable.actual_rose_violet , R.drawable.actual_rose_white, 
        		R.drawable.actual_rose_yellow
		},
		
		{R.drawable.actual_rosette1_blue , R.drawable.actual_rosette1_chocolate , R.drawable.actual_rosette1_green , R.drawable.actual_rosette1_orange , R.drawable.actual_rosette1_pink,
        		R.drawable.actual_rosette1_purple , R.drawable.actual_rosette1_red , R.drawable.actual_rosette1_turquoise , R.drawable.actual_rosette1_violet , R.drawable.actual_rosette1_white, 
        		R.drawable.actual_rosette1_yellow
		},

		{R.drawable.actual_rosette2_blue , R.drawable.actual_rosette2_chocolate , R.drawable.actual_rosette2_green , R.drawable.actual_rosette2_orange , R.drawable.actual_rosette2_pink,
        		R.drawable.actual_rosette2_purple , R.drawable.actual_rosette2_red , R.drawable.actual_rosette2_turquoise , R.drawable.actual_rosette2_violet , R.drawable.actual_rosette2_white, 
        		R.drawable.actual_rosette2_yellow
		},
		
		{R.drawable.actual_spiral_blue , R.drawable.actual_spiral_chocolate , R.drawable.actual_spiral_green , R.drawable.actual_spiral_orange , R.drawable.actual_spiral_pink,
        		R.drawable.actual_spiral_purple , R.drawable.actual_spiral_red , R.drawable.actual_spiral_turquoise , R.drawable.actual_spiral_violet , R.drawable.actual_spiral_white, 
        		R.drawable.actual_spiral_yellow
		},

		{R.drawable.actual_sprinkle_blue , R.drawable.actual_sprinkle_chocolate , R.drawable.actual_sprinkle_green , R.drawable.actual_sprinkle_multi , R.drawable.actual_sprinkle_multidots,
        		R.drawable.actual_sprinkle_multiflowers , R.drawable.actual_sprinkle_multipastel ,R.drawable.actual_sprinkle_orange , R.drawable.actual_sprinkle_pink , R.drawable.actual_sprinkle_purple, 
        		R.drawable.actual_sprinkle_red , R.drawable.actual_sprinkle_turquoise , R.drawable.actual_sprinkle_violet , R.drawable.actual_sprinkle_white, 
        		R.drawable.actual_sprinkle_yellow
		},
		
		{R.drawable.actual_starlight_blue , R.drawable.actual_starlight_green , R.drawable.actual_starlight_orange , R.drawable.actual_starlight_pink , R.drawable.actual_starlight_purple,
        		R.drawable.actual_starlight_red , R.drawable.actual_starlight_turquoise , R.drawable.actual_starlight_violet , R.drawable.actual_starlight_yellow
		},
		
		{R.drawable.actual_swirls_blue , R.drawable.actual_swirls_chocolate , R.drawable.actual_swirls_green , R.drawable.actual_swirls_orange , R.drawable.actual_swirls_pink,
        		R.drawable.actual_swirls_purple , R.drawable.actual_swirls_red , R.drawable.actual_swirls_turquoise , R.drawable.actual_swirls_violet , R.drawable.actual_swirls_white, 
        		R.drawable.actual_swirls_yellow
		},

		{R.drawable.actual_topper_penguin , R.drawable.actual_topper_pig , R.drawable.actual_topper_rabbit , R.drawable.actual_topper_cat , R.drawable.actual_topper_dog,
        		R.drawable.actual_topper_whitecat , R.drawable.actual_topper_castle ,R.drawable.actual_topper_bird , R.drawable.actual_topper_balloons , R.drawable.actual_topper_baseball, 
        		R.drawable.actual_topper_basketball , R.drawable.actual_topper_blueprincess , R.drawable.actual_topper_crown , R.drawable.actual_topper_diamondtiara,
        		R.drawable.actual_topper_football , R.drawable.actual_topper_heart , R.drawable.actual_topper_jeweltiara , R.drawable.actual_topper_pinkprincess , R.drawable.actual_topper_soccer , R.drawable.actual_topper_wedding
		},
		
		{R.drawable.actual_heart_aqua , R.drawable.actual_heart_brown , R.drawable.actual_heart_green , R.drawable.actual_heart_orange , R.drawable.actual_heart_pink,
        		R.drawable.actual_heart_purple , R.drawable.actual_heart_red , R.drawable.actual_heart_blue , R.drawable.actual_heart_violet , R.drawable.actual_heart_beige, 
        		R.drawable.actual_heart_yellow 
		}
	};
	
	/**
	 * Stores the resolved drawable id, not the type and id pair; an index outside the grid throws
	 * ArrayIndexOutOfBoundsException and the list is left unchanged. The point is later used as
	 * the centre of the drawn decoration.
	 */
	public void addItem(int type, int id, PointF where) {
		mItems.add(new CakeItem(mActuals[type][id], where));
	}
	public void setShapeId(int shapeId) {
		mShapeId = shapeId;
	}
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes shape, frosting, stand, a 1/0 background flag, then either the resource id or the
	 * Uri, then the decorations; mLastFile and the static message settings are not written.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mShapeId);
		out.writeInt(mFrostedId);
		out.writeInt(mStandId);
		if (mUseBackgroundRes) {
			out.writeInt(1);
			out.writeInt(mBackgroundRes);
		} else {
			out.writeInt(0);
			out.writeParcelable(mBackgroundUri, 0);
		}
		out.writeTypedList(mItems);
	}
	public static final Parcelable.Creator<Cake> CREATOR
				= new Parcelable.Creator<Cake>() {
		public Cake createFromParcel(Parcel in) {
			return new Cake(in);
		}
		public Cake[] newArray(int size) {
			return new Cake[size];
		}
	};
	/**
	 * Maps the shape and a rack state to the oven image. States 1 to 5 map to image suffixes
	 * state0 to state4, shifted by one. For state 0, cake0 to cake2 keep bake_single_rack while
	 * cake3 to cake8 get bake_double_rack. Any other state, or an unknown shape, returns
	 * bake_single_rack.
	 */
	public int getOven(int rackState) {
		int rackRes = R.drawable.bake_single_rack;
		switch (mShapeId) {
		case R.id.cake0:
			switch (rackState) {
			case 1:
				rackRes = R.drawable.rack_cake0_state0;
				break;
			case 2:
				rackRes = R.drawable.rack_cake0_state1;
				break;
			case 3:
				rackRes = R.drawable.rack_cake0_state2;
				break;
			case 4:
				rackRes = R.drawable.rack_cake0_state3;
				break;
			case 5:
				rackRes = R.drawable.rack_cake0_state4;
				break;
			case 0:
			default:
				break;
			}
			break;
		case R.id.cake1:
			switch (rackState) {
			case 1:
				rackRes = R.drawable.rack_cake1_state0;
				break;
			case 2:
				rackRes = R.drawable.rack_cake1_state1;
				break;
			case 3:
				rackRes = R.drawable.rack_cake1_state2;
				break;
			case 4:
				rackRes = R.drawable.rack_cake1_state3;
				break;
			case 5:
				rackRes = R.drawable.rack_cake1_state4;
				break;
			case 0:
			default:
				break;
			}
			break;
		case R.id.cake2:
			switch (rackState) {
			case 1:
				rackRes = R.drawable.rack_cake2_state0;
				break;
			case 2:
				rackRes = R.drawable.rack_cake2_state1;
				break;
			case 3:
				rackRes = R.drawable.rack_cake2_state2;
				break;
			case 4:
				rackRes = R.drawable.rack_cake2_state3;
				break;
			case 5:
				rackRes = R.drawable.rack_cake2_state4;
				break;
			case 0:
			default:
				break;
			}
			break;
		case R.id.cake3:
		// cake6 reuses the cake3 rack images, just as cake7 uses cake4 and cake8 uses cake5 below.
		case R.id.cake6:
			switch (rackState) {
			case 1:
				rackRes = R.drawable.rack_cake3_state0;
				break;
			case 2:
				rackRes = R.drawable.rack_cake3_state1;
				break;
			case 3:
				rackRes = R.drawable.rack_cake3_state2;
				break;
			case 4:
				rackRes = R.drawable.rack_cake3_state3;
				break;
			case 5:
				rackRes = R.drawable.rack_cake3_state4;
				break;
			case 0:
				rackRes = R.drawable.bake_double_rack;
				break;
			default:
				break;
			}
			break;
		case R.id.cake4:
		case R.id.cake7:
			switch (rackState) {
			case 1:
				rackRes = R.drawable.rack_cake4_state0;
				break;
			case 2:
				rackRes = R.drawable.rack_cake4_state1;
				break;
			case 3:
				rackRes = R.drawable.rack_cake4_state2;
				break;
			case 4:
				rackRes = R.drawable.rack_cake4_state3;
				break;
			case 5:
				rackRes = R.drawable.rack_cake4_state4;
				break;
			case 0:
				rackRes = R.drawable.bake_double_rack;
				break;
			default:
				break;
			}
			break;
		case R.id.cake5:
		case R.id.cake8:
			switch (rackState) {
			case 1:
				rackRes = R.drawable.rack_cake5_state0;
				break;
			case 2:
				rackRes = R.drawable.rack_cake5_state1;
				break;
			case 3:
				rackRes = R.drawable.rack_cake5_state2;
				break;
			case 4:
				rackRes = R.drawable.rack_cake5_state3;
				break;
			case 5:
				rackRes = R.drawable.rack_cake5_state4;
				break;
			case 0:
				rackRes = R.drawable.bake_double_rack;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return rackRes;
	}
	/**
	 * Returns undecorated_cake_N for shapes cake1 to cake8; cake0 and any unknown shape fall back
	 * to undecorated_cake_0.
	 */
	public int getUndecoratedCake() {
		int res = R.drawable.undecorated_cake_0;
		switch (mShapeId) {
		case R.id.cake1:
			res = R.drawable.undecorated_cake_1;
			break;
		case R.id.cake2:
			res = R.drawable.undecorated_cake_2;
			break;
		case R.id.cake3:
			res = R.drawable.undecorated_cake_3;
			break;
		case R.id.cake4:
			res = R.drawable.undecorated_cake_4;
			break;
		case R.id.cake5:
			res = R.drawable.undecorated_cake_5;
			break;
		case R.id.cake6:
			res = R.drawable.undecorated_cake_6;
			break;
		case R.id.cake7:
			res = R.drawable.undecorated_cake_7;
			break;
		case R.id.cake8:
			res = R.drawable.undecorated_cake_8;
			break;
		case R.id.cake0:
		default:
			break;
		}
		return res;
	}
	public void setFrosted(int frostedId) {
		mFrostedId = frostedId;
	}
	public void setStand(int standId) {
		mStandId = standId;
	}
	public void setBackgroundRes(int resId) {
		mBackgroundRes = resId;
		mUseBackgroundRes = true;
	}
	public void setBackgroundUri(Uri uri) {
		mBackgroundUri = uri;
		mUseBackgroundRes = false;
	}
	public Uri getBackgroundUri() {
		return mBackgroundUri;
	}
	public int getBackgroundRes() {
		return mBackgroundRes;
	}
	public boolean useBackgroundRes() {
		return mUseBackgroundRes;
	}
	/**
	 * Uses the picked image only when the Uri is in use and set. If loading it throws or it is
	 * no image, the resource background is used instead.
	 */
	public Bitmap getBackground(Context context) {
		if (!mUseBackgroundRes && mBackgroundUri != null) {
			try {
				Bitmap picked = getThumbnail(context, mBackgroundUri);
				if (picked != null)
					return picked;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The cast holds only for bitmap drawables; a resource of another drawable type would
		// throw ClassCastException here.
		Drawable d = context.getResources().getDrawable(mBackgroundRes);
		return ((BitmapDrawable) d).getBitmap();
	}
	/**
	 * Frosting states 0 to 10 select decorated_cake_S_N for shape S. For cake1 to cake8 any other
	 * state falls back to state 0.
	 */
	public int getFrostedCakeRes(int frostedState) {
		int frostedRes = R.drawable.decorated_cake_0_0;
		switch (mShapeId) {
		// This branch has no case 0 and no default, so state 0 and out-of-range states keep the
		// initial decorated_cake_0_0.
		case R.id.cake0:
			switch(frostedState) {
			case 1:
				frostedRes = R.drawable.decorated_cake_0_1;
				break;
			case 2:
				frostedRes = R.drawable.decorated_cake_0_2;
				break;
			case 3:
				frostedRes = R.drawable.decorated_cake_0_3;
				break;
			case 4:
				frostedRes = R.drawable.decorated_cake_0_4;
				break;
			case 5:
				frostedRes = R.drawable.decorated_cake_0_5;
				break;
			case 6:
				frostedRes = R.drawable.decorated_cake_0_6;
				break;
			case 7:
				frostedRes = R.drawable.decorated_cake_0_7;
				break;
			case 8:
				frostedRes = R.drawable.decorated_cake_0_8;
				break;
			case 9:
				frostedRes = R.drawable.decorated_cake_0_9;
				break;
			case 10:
				frostedRes = R.drawable.decorated_cake_0_10;
				break;
			}
			break;
		case R.id.cake1:
			switch(frostedState) {
			case 0:
				frostedRes = R.drawable.decorated_cake_1_0;
				break;
			case 1:
				frostedRes = R.drawable.decorated_cake_1_1;
				break;
			case 2:
				frostedRes = R.drawable.decorated_cake_1_2;
				break;
			case 3:
				frostedRes = R.drawable.decorated_cake_1_3;
				break;
			case 4:
				frostedRes = R.drawable.decorated_cake_1_4;
				break;
			case 5:
				frostedRes = R.drawable.decorated_cake_1_5;
				break;
			case 6:
				frostedRes = R.drawable.decorated_cake_1_6;
				break;
			case 7:
				frostedRes = R.drawable.decorated_cake_1_7;
				break;
			case 8:
				frostedRes = R.drawable.decorated_cake_1_8;
				break;
			case 9:
				frostedRes = R.drawable.decorated_cake_1_9;
				break;
			case 10:
				frostedRes = R.drawable.decorated_cake_1_10;
				break;
			default:
				frostedRes = R.drawable.decorated_cake_1_0;
			}
			break;
		case R.id.cake2:
			switch(frostedState) {
			case 0:
				frostedRes = R.drawable.decorated_cake_2_0;
				break;
			case 1:
				frostedRes = R.drawable.decorated_cake_2_1;
				break;
			case 2:
				frostedRes = R.drawable.decorated_cake_2_2;
				break;
			case 3:
				frostedRes = R.drawable.decorated_cake_2_3;
				break;
			case 4:
				frostedRes = R.drawable.decorated_cake_2_4;
				break;
			case 5:
				frostedRes = R.drawable.decorated_cake_2_5;
				break;
			case 6:
				frostedRes = R.drawable.decorated_cake_2_6;
				break;
			case 7:
				frostedRes = R.drawable.decorated_cake_2_7;
				break;
			case 8:
				frostedRes = R.drawable.decorated_cake_2_8;
				break;
			case 9:
				frostedRes = R.drawable.decorated_cake_2_9;
				break;
			case 10:
				frostedRes = R.drawable.decorated_cake_2_10;
				break;
			default:
				frostedRes = R.drawable.decorated_cake_2_0;
			}
			break;
		case R.id.cake3:
			switch(frostedState) {
			case 0:
				frostedRes = R.drawable.decorated_cake_3_0;
				break;
			case 1:
				frostedRes = R.drawable.decorated_cake_3_1;
				break;
			case 2:
				frostedRes = R.drawable.decorated_cake_3_2;
				break;
			case 3:
				frostedRes = R.drawable.decorated_cake_3_3;
				break;
			case 4:
				frostedRes = R.drawable.decorated_cake_3_4;
				break;
			case 5:
				frostedRes = R.drawable.decorated_cake_3_5;
				break;
			case 6:
				frostedRes = R.drawable.decorated_cake_3_6;
				break;
			case 7:
				frostedRes = R.drawable.decorated_cake_3_7;
				break;
			case 8:
				frostedRes = R.drawable.decorated_cake_3_8;
				break;
			case 9:
				frostedRes = R.drawable.decorated_cake_3_9;
				break;
			case 10:
				frostedRes = R.drawable.decorated_cake_3_10;
				break;
			default:
				frostedRes = R.drawable.decorated_cake_3_0;
			}
			break;
		case R.id.cake4:
			switch(frostedState) {
			case 0:
				frostedRes = R.drawable.decorated_cake_4_0;
				break;
			case 1:
				frostedRes = R.drawable.decorated_cake_4_1;
				break;
			case 2:
				frostedRes = R.drawable.decorated_cake_4_2;
				break;
			case 3:
				frostedRes = R.drawable.decorated_cake_4_3;
				break;
			case 4:
				frostedRes = R.drawable.decorated_cake_4_4;
				break;
			case 5:
				frostedRes = R.drawable.decorated_cake_4_5;
				break;
			case 6:
				frostedRes = R.drawable.decorated_cake_4_6;
				break;
			case 7:
				frostedRes = R.drawable.decorated_cake_4_7;
				break;
			case 8:
				frostedRes = R.drawable.decorated_cake_4_8;
				break;
			case 9:
				frostedRes = R.drawable.decorated_cake_4_9;
				break;
			case 10:
				frostedRes = R.drawable.decorated_cake_4_10;
				break;
			default:
				frostedRes = R.drawable.decorated_cake_4_0;
			}
			break;
		case R.id.cake5:
			switch(frostedState) {
			case 0:
				frostedRes = R.drawable.decorated_cake_5_0;
				break;
			case 1:
				frostedRes = R.drawable.decorated_cake_5_1;
				break;
			case 2:
				frostedRes = R.drawable.decorated_cake_5_2;
				break;
			case 3:
				frostedRes = R.drawable.decorated_cake_5_3;
				break;
			case 4:
				frostedRes = R.drawable.decorated_cake_5_4;
				break;
			case 5:
				frostedRes = R.drawable.decorated_cake_5_5;
				break;
			case 6:
				frostedRes = R.drawable.decorated_cake_5_6;
				break;
			case 7:
				frostedRes = R.drawable.decorated_cake_5_7;
				break;
			case 8:
				frostedRes = R.drawable.decorated_cake_5_8;
				break;
			case 9:
				frostedRes = R.drawable.decorated_cake_5_9;
				break;
			case 10:
				frostedRes = R.drawable.decorated_cake_5_10;
				break;
			default:
				frostedRes = R.drawable.decorated_cake_5_0;
			}
			break;
		case R.id.cake6:
			switch(frostedState) {
			case 0:
				frostedRes = R.drawable.decorated_cake_6_0;
				break;
			case 1:
				frostedRes = R.drawable.decorated_cake_6_1;
				break;
			case 2:
				frostedRes = R.drawable.decorated_cake_6_2;
				break;
			case 3:
				frostedRes = R.drawable.decorated_cake_6_3;
				break;
			case 4:
				frostedRes = R.drawable.decorated_cake_6_4;
				break;
			case 5:
				frostedRes = R.drawable.decorated_cake_6_5;
				break;
			case 6:
				frostedRes = R.drawable.decorated_cake_6_6;
				break;
			case 7:
				frostedRes = R.drawable.decorated_cake_6_7;
				break;
			case 8:
				frostedRes = R.drawable.decorated_cake_6_8;
				break;
			case 9:
				frostedRes = R.drawable.decorated_cake_6_9;
				break;
			case 10:
				frostedRes = R.drawable.decorated_cake_6_10;
				break;
			default:
				frostedRes = R.drawable.decorated_cake_6_0;
			}
			break;
		case R.id.cake7:
			switch(frostedState) {
			case 0:
				frostedRes = R.drawable.decorated_cake_7_0;
				break;
			case 1:
				frostedRes = R.drawable.decorated_cake_7_1;
				break;
			case 2:
				frostedRes = R.drawable.decorated_cake_7_2;
				break;
			case 3:
				frostedRes = R.drawable.decorated_cake_7_3;
				break;
			case 4:
				frostedRes = R.drawable.decorated_cake_7_4;
				break;
			case 5:
				frostedRes = R.drawable.decorated_cake_7_5;
				break;
			case 6:
				frostedRes = R.drawable.decorated_cake_7_6;
				break;
			case 7:
				frostedRes = R.drawable.decorated_cake_7_7;
				break;
			case 8:
				frostedRes = R.drawable.decorated_cake_7_8;
				break;
			case 9:
				frostedRes = R.drawable.decorated_cake_7_9;
				break;
			case 10:
				frostedRes = R.drawable.decorated_cake_7_10;
				break;
			default:
				frostedRes = R.drawable.decorated_cake_7_0;
			}
			break;
		case R.id.cake8:
			switch(frostedState) {
			case 0:
				frostedRes = R.drawable.decorated_cake_8_0;
				break;
			case 1:
				frostedRes = R.drawable.decorated_cake_8_1;
				break;
			case 2:
				frostedRes = R.drawable.decorated_cake_8_2;
				break;
			case 3:
				frostedRes = R.drawable.decorated_cake_8_3;
				break;
			case 4:
				frostedRes = R.drawable.decorated_cake_8_4;
				break;
			case 5:
				frostedRes = R.drawable.decorated_cake_8_5;
				break;
			case 6:
				frostedRes = R.drawable.decorated_cake_8_6;
				break;
			case 7:
				frostedRes = R.drawable.decorated_cake_8_7;
				break;
			case 8:
				frostedRes = R.drawable.decorated_cake_8_8;
				break;
			case 9:
				frostedRes = R.drawable.decorated_cake_8_9;
				break;
			case 10:
				frostedRes = R.drawable.decorated_cake_8_10;
				break;
			default:
				frostedRes = R.drawable.decorated_cake_8_0;
			}
			break;
		default:
			// An unknown shape, including the initial 0, gives decorated_cake_1_1 rather than a
			// state-0 image.
			frostedRes = R.drawable.decorated_cake_1_1;
		}
		return frostedRes;
	}
	/**
	 * Ids 0 to 14 map to cake_stand_1 to cake_stand_15, so the file number is id + 1; any other id
	 * also gives cake_stand_1.
	 */
	public int getStandRes(int id) {
		int standRes = R.drawable.cake_stand_1;
		switch (id) {
		case 1:
			standRes = R.drawable.cake_stand_2;
			break;
		case 2:
			standRes = R.drawable.cake_stand_3;
			break;
		case 3:
			standRes = R.drawable.cake_stand_4;
			break;
		case 4:
			standRes = R.drawable.cake_stand_5;
			break;
		case 5:
			standRes = R.drawable.cake_stand_6;
			break;
		case 6:
			standRes = R.drawable.cake_stand_7;
			break;
		case 7:
			standRes = R.drawable.cake_stand_8;
			break;
		case 8:
			standRes = R.drawable.cake_stand_9;
			break;
		case 9:
			standRes = R.drawable.cake_stand_10;
			break;
		case 10:
			standRes = R.drawable.cake_stand_11;
			break;
		case 11:
			standRes = R.drawable.cake_stand_12;
			break;
		case 12:
			standRes = R.drawable.cake_stand_13;
			break;
		case 13:
			standRes = R.drawable.cake_stand_14;
			break;
		case 14:
			standRes = R.drawable.cake_stand_15;
			break;
		case 0:
		default:
			break;
		}
		return standRes;
	}
	/**
	 * Uses the frosted image for any frosting state of 0 or more, otherwise the undecorated shape.
	 */
	private Bitmap getCake(Context context) {
		return (mFrostedId > -1) ? ((BitmapDrawable) context.getResources().getDrawable(getFrostedCakeRes(mFrostedId))).getBitmap() : ((BitmapDrawable) context.getResources().getDrawable(getUndecoratedCake())).getBitmap();
	}
	/**
	 * Retries the render once after an OutOfMemoryError, having released the shared bitmap; a
	 * second OutOfMemoryError is not caught and reaches the caller.
	 */
	public Bitmap getBitmap(Context context)
	{
		Bitmap result;
		try
		{
			result = getBitmapOriginal(context);
		}
		catch (OutOfMemoryError ex)
		{
			try
			{
				// finalBitmap may already be null, so any exception from recycle is ignored to
				// make sure clearCanvas still runs.
				finalBitmap.recycle();
			} catch (Exception ignored) {}
			
			clearCanvas();
			// The retry builds a new shared bitmap, canvas and paint, because clearCanvas nulled
			// all three.
			result = getBitmapOriginal(context);
		}
		
		return result;
	}
	
	/**
	 * Draws in layers onto the shared canvas: background stretched to fill, then stand, then cake,
	 * then decorations, then message text, each later layer covering the earlier ones. It returns
	 * the shared bitmap itself, so the next render by any instance overwrites what an earlier
	 * caller received.
	 */
	private Bitmap getBitmapOriginal(Context context)
	{
		// The context must be an Activity, because its window manager provides the display size;
		// any other Context throws ClassCastException.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int sh = displaymetrics.heightPixels;
		int sw = displaymetrics.widthPixels;
		Bitmap stand = null;
		Log.d("Cakes", "mStandId = " + mStandId);
		if (mStandId > -1)
		{
			Drawable d = context.getResources().getDrawable(getStandRes(mStandId));
			stand = ((BitmapDrawable) d).getBitmap();
		}
		
		// Each of the three objects is created only when null, so a later change of display size
		// does not resize the bitmap until clearCanvas is called.
		if (finalBitmap == null)
		{
			finalBitmap = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
		}
		
		if (finalCanvas == null)
		{
			finalCanvas = new Canvas(finalBitmap);
		}
		
		
		if (finalPaint == null)
		{
			finalPaint = new Paint();
		}

		
		Bitmap bg = getBackground(context);
		// Source rect is the whole background and destination is the whole bitmap, so the
		// background is stretched to the screen without keeping its aspect ratio.
		finalCanvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()), new Rect(0, 0, finalBitmap.getWidth(), finalBitmap.getHeight()), finalPaint);
		if (stand != null) {
			// The stand is a square 10% wider than half the screen. Example at 1080x1920: 540 *
			// 1.1 = 594 wide, left = 243, bottom = 1920 - 96 = 1824, so the rect is (243, 1230,
			// 837, 1824).
			int cakeWidth = (int) ((sw/2)*1.1f);
			int left = (sw - cakeWidth)/2;
			int bottom = sh - sh/20;
			Rect nRect = new Rect(left, bottom-cakeWidth, left+cakeWidth, bottom);
			finalCanvas.drawBitmap(stand, new Rect(0, 0, stand.getWidth(), stand.getHeight()), nRect, finalPaint);

			// add the cake, raised to sit on top of the stand
			Bitmap cake = getCake(context);
			// Lifts the cake so it sits on the stand, by 45% of the stand width, or 31% for stand
			// 11. With a 594 stand: 1824 - 267.3 gives 1556 after the int truncation in the
			// compound assignment, or 1639 for stand 11.
			bottom = sh - sh/20;
			if (mStandId == 11) {
				bottom -= cakeWidth * 0.31f;
			} else {
				bottom -= cakeWidth * 0.45f;
			}
			
			// cake4 and cake6 are raised a further 10% of the stand width: 1556 - 59.4 gives 1496.
			switch(mShapeId) {
				case R.id.cake4:
				case R.id.cake6:
					bottom -= cakeWidth * 0.1f;
					break;
				default:
					break;
			}
			
			// The cake itself is half the screen wide and centred: with sw = 1080 it is 540 wide
			// at left 270, ending at the raised bottom.
			cakeWidth = sw/2;
			left = (sw - cakeWidth)/2;
			nRect = new Rect(left, bottom-cakeWidth, left+cakeWidth, bottom);
			finalCanvas.drawBitmap(cake, new Rect(0, 0, cake.getWidth(), cake.getHeight()), nRect, finalPaint);
		} else {
			// Without a stand the cake sits a tenth of the screen above the bottom: at 1080x1920,
			// rect (270, 1188, 810, 1728).
			Bitmap cake = getCake(context);
			int cakeWidth = sw/2;
			int left = (sw - cakeWidth)/2;
			int bottom = sh - sh/10;
			Rect nRect = new Rect(left, bottom-cakeWidth, left+cakeWidth, bottom);
			finalCanvas.drawBitmap(cake, new Rect(0, 0, cake.getWidth(), cake.getHeight()), nRect, finalPaint);
		}
			// Each decoration is drawn centred on its stored point, with half-extents of width *
			// sw / 960 and height * sh / 1600 in integer arithmetic. Example: a 96x96 bitmap at
			// 1080x1920 gets half-width 108 and half-height 115 (115.2 truncated).
			for (int i = 0; i < mItems.size(); i++)
			{
				CakeItem item = mItems.get(i);

				Drawable d = context.getResources().getDrawable(item.resId);
				Bitmap b = ((BitmapDrawable) d).getBitmap();
				// The bitmap is rescaled through ImageHelper before its size feeds the destination
				// rect, so that helper's result decides the final drawn size.
				b = ImageHelper.getScaledBitmap((Activity) context, b);
				finalCanvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), new RectF(
						item.where.x - b.getWidth()*sw/960, item.where.y - b.getHeight()*sh/1600,
						item.where.x + b.getWidth()*sw/960, item.where.y + b.getHeight()*sh/1600), finalPaint);

			}
		// Drawn last so the message sits above every decoration; its position comes from the
		// static coordinates set through the setters.
		if (text_of_m.length() > 0)
		{
			messageText.setText(text_of_m);
			finalCanvas.drawBitmap(messageText.getDrawingCache(), x_coord_of_m, y_coord_of_m, finalPaint);
		}
		return finalBitmap;
	}
	/**
	 * Builds a new bitmap, not the shared one, with only the background and the stand, using the
	 * same stand geometry as the full render. The ImageView is updated only when a stand is
	 * chosen; with mStandId at -1 it is left unchanged and the built bitmap is discarded.
	 */
	public void getCakeStand(Context context, ImageView cakeStandImage) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int sh = displaymetrics.heightPixels;
		int sw = displaymetrics.widthPixels;
		
		// stand
		Bitmap stand = null;
		Bitmap cakeStand = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
		Canvas cCanvas = new Canvas(cakeStand);
		Paint cPaint = new Paint();
		Bitmap t = getBackground(context);
		// Background is stretched over the whole screen-sized bitmap, as in the full render.
		cCanvas.drawBitmap(t, new Rect(0, 0, t.getWidth(), t.getHeight()), new Rect(0, 0, cakeStand.getWidth(), cakeStand.getHeight()), cPaint);
		Log.d("Cakes", "mStandId = " + mStandId);
		if (mStandId > -1) {
			Drawable d = context.getResources().getDrawable(getStandRes(mStandId));
			stand = ((BitmapDrawable) d).getBitmap();
		}
		if (stand != null) {
			int cakeWidth = (int) ((sw/2)*1.1f);
			int left = (sw - cakeWidth)/2;
			int bottom = sh - sh/20;
			Rect nRect = new Rect(left, bottom-cakeWidth, left+cakeWidth, bottom);
			cCanvas.drawBitmap(stand, new Rect(0, 0, stand.getWidth(), stand.getHeight()), nRect, cPaint);
			if (cakeStandImage != null) {
				cakeStandImage.setImageBitmap(cakeStand);
			}
		}
	}
	/**
	 * Removes the most recently added decoration; does nothing when the list is empty.
	 */
	public void undo() {
		if (mItems.size() > 0)
			mItems.remove(mItems.size()-1);
	}
	/**
	 * Renders through getBitmap and writes the image as a JPEG at quality 75 to a MyCakeShop2
	 * folder on external storage. Returns true only if the stream opens and flush and close both
	 * succeed.
	 */
	public boolean saveImage(Context context) {
		boolean success = false;
		File dir = new File(Environment.getExternalStorageDirectory().toString() + "/MyCakeShop2");
		// The result of mkdirs is not checked; if the folder cannot be made, opening the stream
		// fails and the method returns false.
		dir.mkdirs();
		// The uptime in milliseconds makes a new name for each save in a session, for example
		// Cake123456.jpg; mLastFile is set before the stream opens, so it names this attempt even
		// if it fails.
		mLastFile = new File(dir, "Cake" + SystemClock.uptimeMillis() + ".jpg");
		OutputStream fOut = null;
		try {
			fOut = new FileOutputStream(mLastFile);
		} catch (FileNotFoundException e) {
			// Returns false before any rendering when the file cannot be opened.
			return success;
		}
		Bitmap bm = getBitmap(context);
		bm.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
		try {
			fOut.flush();
			fOut.close();
			success = true;
		} catch (IOException e) {
			success = false;
		}
		return success;
	}
	/**
	 * Saves first only when no save has been attempted yet; later calls return the last attempted
	 * path without saving again, even if the design has changed or that save failed.
	 */
	public String getLastFileName(Context context) {
		if (mLastFile == null) {
			saveImage(context);
		}
		return mLastFile.getAbsolutePath();
	}
	/**
	 * Decodes a picked image in two passes over the content resolver. The first pass reads only
	 * its bounds, and the second decodes pixels with a sample size. Returns null when the bounds
	 * cannot be read, meaning the data is not a decodable image, and can also return null from the
	 * second decode.
	 */
	public static Bitmap getThumbnail(Context context, Uri uri)
			throws FileNotFoundException, IOException {
		InputStream input = context.getContentResolver().openInputStream(uri);

		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated; the stream is consumed, so it is closed and reopened for the real decode.
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		Bitmap tempBitmap = null;
		if ((onlyBoundsOptions.outWidth == -1)
				|| (onlyBoundsOptions.outHeight == -1))
			return null;
		// The ratio is the smaller of 512/width and 854/height, capped at 1. Example: a 2048x1536
		// image gives min(0.25, 0.556) = 0.25.
		double ratio = 512.0/(float)onlyBoundsOptions.outWidth;
		double heightRatio = 854.0/(float)onlyBoundsOptions.outHeight;

		
		if (ratio > heightRatio) ratio = heightRatio;		//aspect ratio correction
		if (ratio > 1) ratio = 1;

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// With the ratio capped at 1, floor gives 0 or 1 and the helper returns 1 either way, so
		// the image is decoded at full size; for the example above, floor(0.25) = 0 gives 1.
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		bitmapOptions.inDither = true;// optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		bitmapOptions.inPurgeable = true;
		// A new stream is needed because the bounds pass already read the first one to its end.
		input = context.getContentResolver().openInputStream(uri);
		tempBitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();
		return tempBitmap;
	}

	/**
	 * Rounds the floor of the ratio down to a power of two, returning 1 when that is 0; for
	 * example 5.7 gives highestOneBit(5) = 4.
	 */
	private static int getPowerOfTwoForSampleRatio(double ratio) {
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0)
			return 1;
		else
			return k;
	}

	/**
	 * The message setters write the static fields read by every instance's render; the text must
	 * be non-empty for the message to be drawn.
	 */
	public static void setMessageText(CharSequence MessageText)
	{
		text_of_m = MessageText;
	}

	public static void setMessageColor(int MessageColor)
	{
		color_of_m = MessageColor;
	}

	public static void setMessageFont(String MessageFont)
	{
		font_of_m = MessageFont;
	}

	/**
	 * The coordinates are in pixels of the screen-sized output bitmap, passed as the top-left
	 * corner of the message image.
	 */
	public static void setMessageXCoord(float MessageXCoord)
	{
		x_coord_of_m = MessageXCoord;
	}

	public static void setMessageYCoord(float MessageYCoord)
	{
		y_coord_of_m = MessageYCoord;
	}

	public static void setMessageTextSize(float MessageTextSize)
	{
		textsize_of_m = MessageTextSize;
	}

	/**
	 * The given view must be able to provide a drawing cache when a render with message text runs,
	 * since that cache is what gets drawn.
	 */
	public static void setMessageTextView(TextView c)
	{
		messageText = c;
	}
	
	/**
	 * Drops the shared render objects so the next render recreates them at the current display
	 * size; getBitmap calls this after an OutOfMemoryError before retrying.
	 */
	public static void clearCanvas()
	{
		finalCanvas = null;
		finalBitmap = null;
		finalPaint = null;
		
		// Asks the VM to collect the released bitmap, so memory is more likely to be free for the
		// next allocation.
		System.gc();
	}
}
