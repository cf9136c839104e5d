/*
 * Checks, under Robolectric, that the app's launcher entry opens MainMenu with its four buttons
 * shown, and that Play and My Cakes start PickCake and SelectSavedCake. It also checks that the
 * compiled R ids agree, in both directions, with the resource table the app ships. Each test first
 * calls GameHost.install, as every test class here does before opening a scene.
 */
package com.pridavik.mycakeshop2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Before
	public void setUp() {
		GameHost.install();
	}

	@Test
	public void launcherOpensMenuWhosePlayAndMyCakesLeadOn() throws Exception {
		// Resolves the launcher component through the package manager instead of naming MainMenu,
		// so a manifest that points the launcher at another activity also fails the test.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException at once if the launcher class is not an Activity;
		// setup() takes the activity through create, start and resume before its views are
		// checked.
		Activity menu = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertTrue(menu instanceof MainMenu);
		for (int id : new int[] {R.id.btnPlay, R.id.btnMyCakes, R.id.btnMoreGames, R.id.btnShop})
			assertTrue(menu.findViewById(id).isShown());

		menu.findViewById(R.id.btnPlay).performClick();
		// getNextStartedActivity removes the intent it returns, so the My Cakes check below sees
		// only the intent started by that second click.
		assertEquals(PickCake.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.btnMyCakes).performClick();
		assertEquals(SelectSavedCake.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void everyShippedResourceHasTheIdOfR() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int shipped = 0;
		// Walks R's nested classes, such as drawable, id and string, whose int fields are the
		// resource ids.
		for (Class<?> type : R.class.getClasses()) {
			// styleable holds int arrays and attribute indexes rather than resource ids; getInt on
			// an array field would throw.
			if (type.getSimpleName().equals("styleable"))
				continue;
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				String name = field.getName();
				// Tries the name with underscores turned back into dots first, then the name as
				// written; for example, a field a_b is looked up as "a.b" and then as "a_b".
				int byName = res.getIdentifier(name.replace('_', '.'), type.getSimpleName(), "com.pridavik.mycakeshop2");
				if (byName == 0)
					byName = res.getIdentifier(name, type.getSimpleName(), "com.pridavik.mycakeshop2");
				// Fields found under neither name are skipped rather than failed.
				if (byName == 0)
					continue;
				assertEquals(type.getSimpleName() + "/" + name, id, byName);
				// The reverse lookup must give back the same field name once dots become
				// underscores.
				assertEquals(name, res.getResourceEntryName(id).replace('.', '_'));
				shipped++;
			}
		}
		// Guards against the loop passing while it skips nearly every field.
		assertTrue(shipped > 700);
	}
}
