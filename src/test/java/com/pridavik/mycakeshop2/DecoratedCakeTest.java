/*
 * Checks that a decorated Cake survives the trip between screens, and that its image lookups
 * follow shape and state. passOn sends a cake the way the screens do: as an Intent extra, written
 * to a Parcel and read back. render copies what getBitmap draws, so a cake can be compared pixel
 * for pixel before and after that trip. Other tests pin the resource names that getOven,
 * getFrostedCakeRes and getStandRes give for each shape, state and stand, with their fallbacks,
 * and the sizes PopUpBar gives its tiles. A PickCake activity built before each test is the
 * Context throughout.
 */
package com.pridavik.mycakeshop2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecoratedCakeTest {
	private Activity activity;

	@Before
	public void setUp() {
		GameHost.install();
		// PickCake serves only as the Context, for resources, the cache dir and rendering.
		activity = Robolectric.buildActivity(PickCake.class).setup().get();
	}

	private static Cake decorated() {
		Cake cake = new Cake();
		cake.setShapeId(R.id.cake3);
		cake.setStand(3);
		cake.setFrosted(2);
		// The first two overlap, so their order shows.
		cake.addItem(0, 1, new PointF(140, 255));
		cake.addItem(7, 4, new PointF(140, 260));
		cake.addItem(19, 8, new PointF(200, 300));
		// A resource background, which the picked-background test overrides with a file Uri.
		cake.setBackgroundRes(R.drawable.wallpaper03);
		return cake;
	}

	/** As the screens pass it: an Intent extra, written to a Parcel and read back. */
	private static Cake passOn(Cake cake) {
		Parcel parcel = Parcel.obtain();
		// Writing the whole Intent flattens the cake through its Parcelable code, as a
		// screen-to-screen send does.
		new Intent().putExtra(Cake.SELECTED_CAKE, cake).writeToParcel(parcel, 0);
		// Rewinds the parcel so reading starts at the first byte written.
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// Gives the extras Cake's class loader so the Bundle can rebuild the Cake from the parcel.
		received.setExtrasClassLoader(Cake.class.getClassLoader());
		return received.getParcelableExtra(Cake.SELECTED_CAKE);
	}

	/** getBitmap always hands back the same shared bitmap, so each render is copied. */
	private Bitmap render(Cake cake) {
		return cake.getBitmap(activity).copy(Bitmap.Config.ARGB_8888, false);
	}

	@Test
	public void decoratedCakeComesBackWholeAndRendersTheSame() {
		Cake cake = decorated();
		Bitmap sent = render(cake);
		Cake back = passOn(cake);
		// The cake read back draws the same pixels as the cake that was sent.
		assertTrue(sent.sameAs(render(back)));
		back.undo();
		// undo must change the picture, so the cake read back kept items that actually show.
		assertFalse("the last item shows", sent.sameAs(render(back)));
	}

	@Test
	public void pickedBackgroundComesBackWithTheCake() throws Exception {
		int green = Color.rgb(20, 200, 40);
		Bitmap picked = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picked.eraseColor(green);
		File file = new File(activity.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the pixel read back later is exactly this green.
			picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Cake cake = decorated();
		// The file Uri takes the place of the wallpaper03 resource set by decorated().
		cake.setBackgroundUri(Uri.fromFile(file));
		Bitmap sent = render(cake);
		// The top-left corner shows the picked image rather than the resource background.
		assertEquals(green, sent.getPixel(0, 0));

		Cake back = passOn(cake);
		// The Uri itself travels in the parcel, and the render after the trip matches the one
		// before.
		assertEquals(Uri.fromFile(file), back.getBackgroundUri());
		assertTrue(sent.sameAs(render(back)));
	}

	@Test
	public void ovenFrostingAndStandImagesFollowShapeAndStateAndFallBack() {
		// Here a shape is its index in SHAPES, and the expected names use that index.
		int[] shapes = PickMixDecorateTest.SHAPES;
		for (int shape = 0; shape < shapes.length; shape++) {
			Cake cake = new Cake();
			cake.setShapeId(shapes[shape]);
			// cake6 to cake8 bake in the racks of cake3 to cake5.
			String rack = "rack_cake" + (shape < 6 ? shape : shape - 3) + "_state";
			for (int state = 1; state <= 5; state++)
				assertEquals(rack + (state - 1), name(cake.getOven(state)));
			// State 0 is the plain oven, a single rack for shapes 0 to 2 and a double rack from 3
			// on. State 6 is out of range and falls back to the single rack.
			assertEquals(shape < 3 ? "bake_single_rack" : "bake_double_rack", name(cake.getOven(0)));
			assertEquals("bake_single_rack", name(cake.getOven(6)));
			// Frosting states 0 to 10 each have their own image, and 11 falls back to state 0.
			for (int state = 0; state <= 10; state++)
				assertEquals("decorated_cake_" + shape + "_" + state, name(cake.getFrostedCakeRes(state)));
			assertEquals("decorated_cake_" + shape + "_0", name(cake.getFrostedCakeRes(11)));
		}
		// R.id.cake is not a listed shape: its oven falls back to the single rack and its frosting
		// to decorated_cake_1_1.
		Cake unknown = new Cake();
		unknown.setShapeId(R.id.cake);
		assertEquals("bake_single_rack", name(unknown.getOven(1)));
		assertEquals("decorated_cake_1_1", name(unknown.getFrostedCakeRes(0)));
		// Stands count from 0 but are named from 1: stand 0 is cake_stand_1 and stand 14 is
		// cake_stand_15, while 15 falls back to cake_stand_1.
		for (int stand = 0; stand <= 14; stand++)
			assertEquals("cake_stand_" + (stand + 1), name(unknown.getStandRes(stand)));
		assertEquals("cake_stand_1", name(unknown.getStandRes(15)));
	}

	private String name(int res) {
		// Compares entry names, so a failing assertion reads as a resource name rather than an
		// int.
		return activity.getResources().getResourceEntryName(res);
	}

	@Test
	public void popUpBarTilesKeepTheirDrawablesAspectRatio() {
		PopUpBar bar = new PopUpBar(activity, Robolectric.buildAttributeSet().build());
		bar.show(1);
		LinearLayout table = (LinearLayout) bar.findViewById(123456);
		ImageView tile = (ImageView) ((LinearLayout) table.getChildAt(0)).getChildAt(0);
		Drawable d = tile.getDrawable();
		// Rows lose 30 px of margin on each side and split the rest in three: each tile gets
		// twice the drawable's width, so keeping the ratio doubles its height too.
		int width = 60 + 3 * 2 * d.getIntrinsicWidth();
		bar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2 * width, MeasureSpec.EXACTLY));
		bar.layout(0, 0, width, 2 * width);

		assertEquals(2 * d.getIntrinsicWidth(), tile.getMeasuredWidth());
		assertEquals(2 * d.getIntrinsicHeight(), tile.getMeasuredHeight());
		// The last row ends with the next-page button, which keeps its own ratio.
		LinearLayout lastRow = (LinearLayout) table.getChildAt(3);
		ImageView next = (ImageView) lastRow.getChildAt(2);
		Drawable n = next.getDrawable();
		// The expected height is width × intrinsic height / intrinsic width, rounded up. A 90 px
		// wide button with a 40 by 30 drawable gives 90 × 30 / 40 = 67.5, so 68.
		assertEquals((int) Math.ceil((float) next.getMeasuredWidth() * n.getIntrinsicHeight() / n.getIntrinsicWidth()), next.getMeasuredHeight());
	}
}
