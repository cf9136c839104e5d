/*
 * Drives AddMessage under Robolectric, reached as the app reaches it through ChangeBG's Next, and
 * checks what EatCake then draws. A message in a picked font and colour lands at the touch point,
 * an empty message changes nothing, and after EatCake's Restart a new cake still renders. The
 * helpers click Next and build each following activity from the Intent the previous one started,
 * so the cake travels as that Intent's extra. The message text is held through a static Cake
 * setter, so tearDown clears it after every test.
 */
package com.pridavik.mycakeshop2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddMessageTest {
	@Before
	public void setUp() {
		// Resets the host before any activity is built: MainMenu's first-run flag, the media info,
		// and the billing service.
		GameHost.install();
	}

	@After
	public void tearDown() {
		// setMessageText is static, so a message set here would otherwise carry into the next
		// test's cake.
		Cake.setMessageText("");
	}

	/** AddMessage as ChangeBG's Next opens it, with a cake4. */
	private AddMessage addMessage() {
		// ChangeBG gets the cake as the SELECTED_CAKE extra, the way the previous screen passes
		// it.
		ChangeBG changeBg = Robolectric.buildActivity(ChangeBG.class, new Intent(RuntimeEnvironment.getApplication(),
				ChangeBG.class).putExtra(Cake.SELECTED_CAKE, PickMixDecorateTest.cake4())).setup().get();
		changeBg.findViewById(R.id.buttonNext).performClick();
		// getNextStartedActivity returns the Intent the click recorded, so AddMessage is built
		// with the extras ChangeBG put there.
		return Robolectric.buildActivity(AddMessage.class, shadowOf(changeBg).getNextStartedActivity()).setup().get();
	}

	/** The cake shown by EatCake, opened by the screen's Next. */
	private static Bitmap eatCake(AddMessage screen) {
		screen.findViewById(R.id.buttonNext).performClick();
		EatCake eat = Robolectric.buildActivity(EatCake.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		return cake(eat.findViewById(R.id.cake));
	}

	private static Bitmap cake(View view) {
		// Expects a BitmapDrawable in the ImageView; any other drawable fails the cast and so
		// fails the test.
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	private static void touch(View view, int x, int y) {
		// A single ACTION_DOWN at (x, y), with zero times and no meta state, is all the tests send
		// to place the message.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Pixels of exactly this colour within 40 pixels of (x, y). */
	private static int pixels(Bitmap bitmap, int color, int x, int y) {
		// Scans an 80 by 80 square, from x-40 inclusive to x+40 exclusive, so (x, y) must be at
		// least 40 px inside every edge. At the centre of a 400 by 300 bitmap it reads columns 160
		// to 239 and rows 110 to 189.
		int count = 0;
		for (int i = x - 40; i < x + 40; i++)
			for (int j = y - 40; j < y + 40; j++)
				if (bitmap.getPixel(i, j) == color)
					count++;
		return count;
	}

	@Test
	public void messageInPickedFontAndColourReachesEatCakeAtTheTouchPoint() {
		AddMessage screen = addMessage();
		View cake = screen.findViewById(R.id.cake);
		int x = cake(cake).getWidth() / 2, y = cake(cake).getHeight() / 2;
		// The plain cake has no magenta here, so any magenta found later comes from the message.
		assertEquals(0, pixels(cake(cake), Color.MAGENTA, x, y));

		screen.findViewById(R.id.buttonAddMessage).performClick();
		((EditText) screen.findViewById(R.id.mText)).setText("Cake");
		screen.findViewById(R.id.buttonColor).performClick();
		ColorAndFont colorAndFont = screen.findViewById(R.id.main_cflw);
		assertEquals(View.VISIBLE, colorAndFont.getVisibility());
		((ListView) colorAndFont.getChildAt(0)).performItemClick(null, 3, 3);
		// Colour swatches are found by their tag, which is the colour int itself.
		colorAndFont.findViewWithTag(Color.MAGENTA).performClick();
		touch(cake, x, y);

		// More than 20 magenta pixels near the touch point show that the text reached EatCake at
		// that spot and in that colour.
		assertTrue(pixels(eatCake(screen), Color.MAGENTA, x, y) > 20);
	}

	@Test
	public void emptyMessageLeavesTheCakeAsItWas() {
		AddMessage screen = addMessage();
		View cake = screen.findViewById(R.id.cake);
		// Copies the pixels now, before any touch, as the reference for the final comparison.
		Bitmap before = cake(cake).copy(Bitmap.Config.ARGB_8888, false);

		screen.findViewById(R.id.buttonAddMessage).performClick();
		touch(cake, before.getWidth() / 2, before.getHeight() / 2);

		// sameAs compares size, config and every pixel, so any drawing at all fails this test.
		assertTrue(before.sameAs(eatCake(screen)));
	}

	@Test
	public void afterRestartFromACakeWithNoMessageTheNextCakeRenders() {
		// Starts from no message view set on Cake, the state this restart case needs.
		Cake.setMessageTextView(null);
		AddMessage screen = addMessage();
		screen.findViewById(R.id.buttonNext).performClick();
		EatCake eat = Robolectric.buildActivity(EatCake.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		eat.findViewById(R.id.buttonRestart).performClick();

		// After Restart, a fresh Cake must still produce a bitmap in EatCake's context.
		assertNotNull(new Cake().getBitmap(eat));
	}
}
