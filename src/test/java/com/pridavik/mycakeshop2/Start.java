/*
 * Boots the app in one Robolectric test. The host is installed first, and the package manager's
 * launch intent then names the activity class. That activity is built through its lifecycle, the
 * main looper is run forward, and the window's decor view is drawn into a bitmap and written as a
 * PNG.
 */
package com.pridavik.mycakeshop2;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): opens the manifest's launcher activity as Android would, after the host's
 * part, and saves the screen as target/start.png. Run with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		GameHost.install();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// If the manifest has no launcher activity, launch is null and this throws.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		View screen = activity.getWindow().getDecorView();
		// The decor view has been laid out by now. A zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Start screen saved: " + png);
	}
}
