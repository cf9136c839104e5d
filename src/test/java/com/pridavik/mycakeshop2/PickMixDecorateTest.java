/*
 * Drives the cake-making flow: PickCake's shape buttons and OK, AddIngredients' ingredient order
 * and bowl strokes, BakeCake's timer, and DecorateCake's NavBar, pop-up tiles, taps, undo and
 * Done. Helpers chain the scenes: each one opens a scene with Robolectric from the intent that the
 * previous scene's button started. Touches are built as MotionEvents. For the bowl, x is a
 * fraction of the display width; for the cake image, it is a pixel position. cake4 is
 * package-visible and is reused by the other test classes.
 */
package com.pridavik.mycakeshop2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PickMixDecorateTest {
	static final int[] SHAPES = {R.id.cake0, R.id.cake1, R.id.cake2, R.id.cake3, R.id.cake4, R.id.cake5, R.id.cake6, R.id.cake7, R.id.cake8};
	/**
	 * The mix test relies on this order: each ingredient must be accepted only after the ones
	 * before it, with flour first and milk last.
	 */
	private static final int[] INGREDIENTS = {R.id.buttonFlour, R.id.buttonSugar, R.id.buttonButter, R.id.buttonEgg, R.id.buttonMilk};

	@Before
	public void setUp() {
		GameHost.install();
	}

	/**
	 * setup() runs the activity through create, start and resume, so its views are laid out and
	 * its listeners are attached before the test uses them.
	 */
	private static <T extends Activity> T open(Class<T> scene, Intent intent) {
		return Robolectric.buildActivity(scene, intent).setup().get();
	}

	/** Clicks the button and returns the Intent it starts. */
	private static Intent next(Activity screen, int button) {
		screen.findViewById(button).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** PickCake as the main menu's Play opens it. */
	private static PickCake pickCake() {
		MainMenu menu = open(MainMenu.class, new Intent(RuntimeEnvironment.getApplication(), MainMenu.class));
		return open(PickCake.class, next(menu, R.id.btnPlay));
	}

	private static boolean checked(Activity screen, int id) {
		// Throws ClassCastException if the id is not a CheckImageButton.
		return ((CheckImageButton) screen.findViewById(id)).checked();
	}

	private static int shown(ImageView view) {
		// Returns the resource id that Robolectric recorded when the drawable was loaded, so a
		// frame can be compared with an R.drawable constant.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static Bitmap copy(ImageView view) {
		// Takes an immutable ARGB_8888 copy, so later redraws on the same ImageView cannot change
		// a snapshot that is compared afterwards.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
	}

	/** A touch on the view at this fraction of the screen width. */
	private static void touch(View view, int action, float part) {
		// For example, on a 600 px wide display, part 1/6 gives x = 100 and part 5/6 gives x =
		// 500.
		float x = part * view.getResources().getDisplayMetrics().widthPixels;
		// Uses y = 10, and 0 for the down time, event time and meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	private static void strokes(View bowl, int count) {
		// Starts at the left sixth. Odd moves cross to 5/6 and even moves return to 1/6, so count
		// moves make count side-to-side strokes; for example, count 3 goes down at 1/6, then moves
		// to 5/6, 1/6 and 5/6.
		touch(bowl, MotionEvent.ACTION_DOWN, 1 / 6f);
		for (int stroke = 1; stroke <= count; stroke++)
			touch(bowl, MotionEvent.ACTION_MOVE, stroke % 2 == 1 ? 5 / 6f : 1 / 6f);
	}

	@Test
	public void pickChecksOneShapeRadioStyleAndOkPassesIt() {
		PickCake pick = pickCake();
		View ok = pick.findViewById(R.id.buttonOk);
		// cake2 checks and OK appears; then cake5 must leave every other shape unchecked, as a
		// radio group does.
		pick.findViewById(R.id.cake2).performClick();
		assertTrue(checked(pick, R.id.cake2));
		assertEquals(View.VISIBLE, ok.getVisibility());
		pick.findViewById(R.id.cake5).performClick();
		for (int shape : SHAPES)
			assertEquals(shape == R.id.cake5, checked(pick, shape));
		// Clicking the checked shape again unchecks it and hides OK, so nothing is left to pass
		// on.
		pick.findViewById(R.id.cake5).performClick();
		assertFalse(checked(pick, R.id.cake5));
		assertEquals(View.INVISIBLE, ok.getVisibility());

		pick.findViewById(R.id.cake5).performClick();
		assertEquals(View.VISIBLE, ok.getVisibility());
		Intent mix = next(pick, R.id.buttonOk);
		assertEquals(AddIngredients.class.getName(), mix.getComponent().getClassName());
		// Only the undecorated form is compared, and it depends on nothing but the shape id set
		// here.
		Cake cake5 = new Cake();
		cake5.setShapeId(R.id.cake5);
		assertEquals(cake5.getUndecoratedCake(), ((Cake) mix.getParcelableExtra(Cake.SELECTED_CAKE)).getUndecoratedCake());
	}

	@Test
	public void mixTakesIngredientsInOrderThenSeventeenStrokesShowNext() {
		PickCake pick = pickCake();
		pick.findViewById(R.id.cake4).performClick();
		ActivityController<AddIngredients> controller = Robolectric.buildActivity(AddIngredients.class, next(pick, R.id.buttonOk)).setup();
		AddIngredients mix = controller.get();
		ImageView bowl = mix.findViewById(R.id.mixBowl);
		View next = mix.findViewById(R.id.buttonNext);
		// For step i, every later ingredient is tapped first and must stay unchecked; then
		// ingredient i must check. For example, at i = 0, sugar, butter, egg and milk are refused,
		// and then flour is taken.
		for (int i = 0; i < INGREDIENTS.length; i++) {
			for (int later = i + 1; later < INGREDIENTS.length; later++) {
				mix.findViewById(INGREDIENTS[later]).performClick();
				assertFalse(checked(mix, INGREDIENTS[later]));
			}
			// i == 4 is milk, the last ingredient, so these 20 strokes happen with egg added but
			// no milk, and the bowl must still show the egg-whisk frame.
			if (i == 4) {
				// Before milk, strokes count for nothing.
				strokes(bowl, 20);
				assertEquals(R.drawable.mixingbowl_egg_whisk, shown(bowl));
			}
			mix.findViewById(INGREDIENTS[i]).performClick();
			assertTrue(checked(mix, INGREDIENTS[i]));
		}

		// Each stroke first makes two small moves between 0.45 and 0.55 of the width, which must
		// leave the frame and Next unchanged, and then a full crossing.
		touch(bowl, MotionEvent.ACTION_DOWN, 1 / 6f);
		int frame = shown(bowl);
		for (int stroke = 1; stroke <= 17; stroke++) {
			// A small move inside the middle is no stroke.
			touch(bowl, MotionEvent.ACTION_MOVE, 0.45f);
			touch(bowl, MotionEvent.ACTION_MOVE, 0.55f);
			assertEquals(frame, shown(bowl));
			assertEquals(View.INVISIBLE, next.getVisibility());
			touch(bowl, MotionEvent.ACTION_MOVE, stroke % 2 == 1 ? 5 / 6f : 1 / 6f);
			// The first crossing is not required to change the frame; from the second one on,
			// every crossing must.
			if (stroke > 1)
				assertNotEquals(frame, shown(bowl));
			frame = shown(bowl);
		}
		// After 17 counted strokes, the bowl shows the mixed frame and Next appears.
		assertEquals(R.drawable.mixingbowl_mixed_whisk, frame);
		assertEquals(View.VISIBLE, next.getVisibility());
		// Further strokes keep the finished bowl.
		strokes(bowl, 3);
		assertEquals(R.drawable.mixingbowl_mixed_whisk, shown(bowl));

		// Back from the oven the step starts again: Next hides until the bowl is mixed anew.
		controller.pause().stop().restart().start().resume();
		assertEquals(View.INVISIBLE, next.getVisibility());
		for (int ingredient : INGREDIENTS)
			mix.findViewById(ingredient).performClick();
		strokes(bowl, 17);
		assertEquals(View.VISIBLE, next.getVisibility());
		assertEquals(R.drawable.text_perfext, shown(mix.findViewById(R.id.imageText)));
	}

	/** DecorateCake as the oven's Next opens it, with a cake4. */
	private static DecorateCake decorateCake() {
		// Opens BakeCake directly with a cake4, starts it, and moves the main looper's clock 5
		// seconds ahead, so callbacks posted within that time run before Next is clicked.
		BakeCake oven = open(BakeCake.class, new Intent(RuntimeEnvironment.getApplication(), BakeCake.class)
				.putExtra(Cake.SELECTED_CAKE, cake4()));
		oven.findViewById(R.id.buttonStart).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		return open(DecorateCake.class, next(oven, R.id.buttonNext));
	}

	/** A cake of shape 4, as PickCake passes it on. */
	static Cake cake4() {
		Cake cake = new Cake();
		cake.setShapeId(R.id.cake4);
		return cake;
	}

	/**
	 * Opens the page of the NavBar item, turns to its second page when asked, checks its first
	 * tile and picks it.
	 */
	private static void pick(DecorateCake screen, int item, boolean secondPage, int firstTile) {
		PopUpBar popUp = screen.findViewById(R.id.PopUpBar);
		// The pop-up's table is found by a fixed numeric id. Its rows are LinearLayouts of tile
		// ImageViews, and the last row's third child turns to the second page.
		LinearLayout table = popUp.findViewById(123456);
		((LinearLayout) screen.findViewById(R.id.NavBar)).getChildAt(item).performClick();
		assertEquals(View.VISIBLE, popUp.getVisibility());
		if (secondPage)
			((LinearLayout) table.getChildAt(table.getChildCount() - 1)).getChildAt(2).performClick();
		// The first tile of the first row must show firstTile before it is picked.
		ImageView tile = (ImageView) ((LinearLayout) table.getChildAt(0)).getChildAt(0);
		assertEquals(firstTile, shown(tile));
		tile.performClick();
	}

	private static void tap(View cake, int x, int y) {
		// Sends a down and an up at the same point; the test treats view coordinates as bitmap
		// pixels.
		cake.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		cake.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void decorateAppliesStandAndFrostingAtOncePlacesItemsPerTapUndoesAndPassesTheCake() {
		DecorateCake screen = decorateCake();
		ImageView cake = screen.findViewById(R.id.cake);
		int[] controls = {R.id.NavBar, R.id.buttonUndo, R.id.buttonDone};
		// The decorating controls stay hidden until OK dismisses the decorate-time prompt.
		for (int id : controls)
			assertFalse(screen.findViewById(id).isShown());

		screen.findViewById(R.id.buttonOk).performClick();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.decorateTime).getVisibility());
		for (int id : controls)
			assertTrue(screen.findViewById(id).isShown());

		Bitmap plain = copy(cake);
		pick(screen, 1, false, R.drawable.popup_stand_1);
		Bitmap stand = copy(cake);
		// Picking a stand or a frosting redraws the cake at once.
		assertFalse(plain.sameAs(stand));
		pick(screen, 2, false, R.drawable.popup_cake_1);
		Bitmap frosted = copy(cake);
		assertFalse(stand.sameAs(frosted));
		pick(screen, 3, false, R.drawable.actual_heart_aqua);
		// Picking a placeable item such as the heart leaves the image unchanged until the cake is
		// tapped.
		assertTrue(frosted.sameAs(copy(cake)));

		// a and b lie at one third and two thirds of the width, at mid height; for example, a
		// 300×200 bitmap gives a = 100, b = 200 and y = 100.
		int y = frosted.getHeight() / 2, a = frosted.getWidth() / 3, b = 2 * a;
		tap(cake, a, y);
		Bitmap one = copy(cake);
		// Each tap must change only the pixel it hits; the other spot keeps its earlier colour.
		assertNotEquals(frosted.getPixel(a, y), one.getPixel(a, y));
		assertEquals(frosted.getPixel(b, y), one.getPixel(b, y));
		tap(cake, b, y);
		Bitmap two = copy(cake);
		assertEquals(one.getPixel(a, y), two.getPixel(a, y));
		assertNotEquals(frosted.getPixel(b, y), two.getPixel(b, y));

		screen.findViewById(R.id.buttonUndo).performClick();
		// Undo removes only the last placed item, giving back the one-item image.
		assertTrue(one.sameAs(copy(cake)));
		Intent changeBg = next(screen, R.id.buttonDone);
		assertEquals(ChangeBG.class.getName(), changeBg.getComponent().getClassName());
		// The Cake that Done passes on must redraw to the same pixels as the screen showed.
		assertTrue(one.sameAs(((Cake) changeBg.getParcelableExtra(Cake.SELECTED_CAKE)).getBitmap(screen)));
	}

	@Test
	public void navBarPagesToBothEndsAndSecondPagesContinueTheFirstPagesIndexes() {
		DecorateCake screen = decorateCake();
		screen.findViewById(R.id.buttonOk).performClick();
		LinearLayout navBar = screen.findViewById(R.id.NavBar);
		ImageView cake = screen.findViewById(R.id.cake);
		Bitmap plain = copy(cake);
		// Undo with nothing to undo must leave the cake unchanged.
		screen.findViewById(R.id.buttonUndo).performClick();
		assertTrue(plain.sameAs(copy(cake)));

		View left = navBar.getChildAt(0), right = navBar.getChildAt(5);
		assertEquals(View.INVISIBLE, left.getVisibility());
		// performClick runs the listener even though the left arrow is invisible; afterwards, the
		// first item slot must show navbar_19.
		left.performClick();
		assertEquals(R.drawable.navbar_19, shown((ImageView) navBar.getChildAt(1)));
		pick(screen, 1, true, R.drawable.popup_stand_12);
		pick(screen, 4, true, R.drawable.popup_sprinkles_turquoise);
		int y = plain.getHeight() / 2, a = plain.getWidth() / 3;
		tap(cake, a, y);
		// Five right clicks must reach the end, where the right arrow hides and the left one
		// shows.
		for (int page = 1; page <= 5; page++)
			right.performClick();
		assertEquals(5, navBar.getChildCount());
		assertEquals(View.INVISIBLE, right.getVisibility());
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(R.drawable.navbar_22, shown((ImageView) navBar.getChildAt(1)));
		pick(screen, 1, true, R.drawable.popup_topper_blueprincess);
		tap(cake, 2 * a, y);

		// Rebuilds the expected cake through Cake's own setters and requires the screen's image to
		// match getBitmap pixel for pixel, so the indexes that the second-page picks produce must
		// be the ones passed here.
		Cake expected = cake4();
		expected.setStand(11);
		expected.addItem(16, 11, new PointF(a, y));
		expected.addItem(19, 11, new PointF(2 * a, y));
		Bitmap decorated = copy(cake);
		assertTrue(decorated.sameAs(expected.getBitmap(screen)));
	}
}
