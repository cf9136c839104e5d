/*
 * Follows a cake4 from the mixing screen into BakeCake and through its five baking states, driving
 * the oven's timer by advancing the main looper's clock one second at a time. mixedCake4 yields
 * the Intent that AddIngredients starts after a full mix, BakeCake is built from it, and
 * BakeCake's Next yields DecorateCake's Intent. For each state the test checks the rack, clock and
 * display images. It also checks that Next appears only at the end and that MP3 stays null until
 * then.
 */
package com.pridavik.mycakeshop2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BakeCakeTest {
	@Before
	public void setUp() {
		GameHost.install();
	}

	/** What AddIngredients' Next sends once a cake4 is mixed: ingredients in order, 17 strokes. */
	private Intent mixedCake4() {
		// cake4 enters as the SELECTED_CAKE extra, as the previous screen passes it.
		AddIngredients mix = Robolectric.buildActivity(AddIngredients.class, new Intent(RuntimeEnvironment.getApplication(),
				AddIngredients.class).putExtra(Cake.SELECTED_CAKE, PickMixDecorateTest.cake4())).setup().get();
		for (int id : new int[] {R.id.buttonFlour, R.id.buttonSugar, R.id.buttonButter, R.id.buttonEgg, R.id.buttonMilk})
			mix.findViewById(id).performClick();
		View bowl = mix.findViewById(R.id.mixBowl);
		// Stroke positions are fractions of the screen width, so they scale with the display.
		float width = mix.getResources().getDisplayMetrics().widthPixels;
		// The touch starts one sixth across and 10 px down; for a 480 px wide screen that is x =
		// 80.
		bowl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width / 6, 10, 0));
		for (int stroke = 0; stroke < 17; stroke++)
			bowl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, width * (stroke % 2 == 0 ? 5 : 1) / 6, 10, 0));
		mix.findViewById(R.id.buttonNext).performClick();
		// The Intent that the mix screen started on Next, for the test to build BakeCake from.
		return shadowOf(mix).getNextStartedActivity();
	}

	private static int shown(ImageView view) {
		// Reads the resource id the drawable was created from, so images are compared as resource
		// ids.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bakesFiveStatesOnePerTickThenNextLeadsToDecorateCake() {
		Intent bake = mixedCake4();
		// A finished mix must lead to BakeCake.
		assertEquals(BakeCake.class.getName(), bake.getComponent().getClassName());
		BakeCake oven = Robolectric.buildActivity(BakeCake.class, bake).setup().get();
		Cake cake = bake.getParcelableExtra(Cake.SELECTED_CAKE);
		ImageView rack = oven.findViewById(R.id.imageOven);
		ImageView clock = oven.findViewById(R.id.imageClock);
		ImageView display = oven.findViewById(R.id.imageDigital);
		View start = oven.findViewById(R.id.buttonStart);
		View next = oven.findViewById(R.id.buttonNext);
		int[] clocks = {R.drawable.timer1, R.drawable.timer2, R.drawable.timer3, R.drawable.timer4, R.drawable.timer5};
		assertEquals(R.drawable.bake_double_rack, shown(rack));

		start.performClick();
		for (int state = 1; state <= 5; state++) {
			// Start shows state 1 at once, and each second of looper time moves one state on.
			assertEquals(cake.getOven(state), shown(rack));
			assertEquals(clocks[state - 1], shown(clock));
			assertEquals(state < 5 ? R.drawable.bake_baking : R.drawable.bake_done, shown(display));
			// Next stays invisible until the fifth state.
			assertEquals(state < 5 ? View.INVISIBLE : View.VISIBLE, next.getVisibility());
			if (state < 5)
				assertNull(oven.MP3);
			// A second press must not start a second timer, which would step twice per tick.
			start.performClick();
			// Moves the main looper's clock one second ahead, letting the timer's pending tick
			// run.
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// One tick past the fifth state still shows rack_cake4_state4.
		assertEquals(R.drawable.rack_cake4_state4, shown(rack));
		// A sound player exists only once baking is done.
		assertNotNull(oven.MP3);

		next.performClick();
		Intent decorate = shadowOf(oven).getNextStartedActivity();
		assertEquals(DecorateCake.class.getName(), decorate.getComponent().getClassName());
		// The cake reaches DecorateCake with undecorated_cake_4 as its undecorated image.
		assertEquals(R.drawable.undecorated_cake_4,
				((Cake) decorate.getParcelableExtra(Cake.SELECTED_CAKE)).getUndecoratedCake());
	}
}
