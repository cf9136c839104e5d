/*
 * Covers the rate dialog across simulated app starts, sharing from EatCake and from saved-cake
 * pages, and ChangeBG's choice between the in-app background gallery and the device's image
 * picker. An app start is modelled as GameHost.install followed by building MainMenu, and EatCake
 * is opened directly with a cake4. Shared files are read back from the EXTRA_STREAM uri of the
 * chooser's send intent. Test images are written as 40×40 single-colour PNGs, even under .jpg
 * names.
 */
package com.pridavik.mycakeshop2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateShareGalleryTest {
	@Before
	public void setUp() {
		GameHost.install();
	}

	/**
	 * Reinstalls the host and builds MainMenu; the tests use this as the point after which the
	 * rate prompt may show again.
	 */
	private void appStart() {
		GameHost.install();
		Robolectric.buildActivity(MainMenu.class).setup();
	}

	private static Intent with(Class<?> scene, Cake cake) {
		return new Intent(RuntimeEnvironment.getApplication(), scene).putExtra(Cake.SELECTED_CAKE, cake);
	}

	private static EatCake eatCake() {
		return Robolectric.buildActivity(EatCake.class, with(EatCake.class, PickMixDecorateTest.cake4())).setup().get();
	}

	private static File png(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless and the quality argument is ignored for it, so every pixel keeps the
			// exact colour.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The file that the chooser started by the activity streams, after checking the share. */
	private static File shared(Activity activity) {
		// Expects a chooser that wraps an ACTION_SEND carrying the share message and a stream uri;
		// the uri's path is taken as a file path.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(activity.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));
		return new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void rateDialogShowsAfterAnAppStartAgainAfterLaterNotAfterNo() throws Exception {
		eatCake();
		// Without an app start since setUp, eating shows no rate dialog.
		assertNull(ShadowDialog.getLatestDialog());

		appStart();
		eatCake();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		// Later dismisses the dialog. Eating again within the same start shows none, so the latest
		// dialog is still the same object.
		rate.findViewById(R.id.later).performClick();
		eatCake();
		assertSame(rate, ShadowDialog.getLatestDialog());

		appStart();
		eatCake();
		Dialog again = ShadowDialog.getLatestDialog();
		// After another app start, a new dialog shows.
		assertTrue(again != rate && again.isShowing());
		// No ends the prompt: even after a further app start, eating creates no new dialog.
		again.findViewById(R.id.no).performClick();
		appStart();
		eatCake();
		assertSame(again, ShadowDialog.getLatestDialog());
	}

	@Test
	public void shareOnEatCakeSavesFirstAndStreamsThatFile() {
		EatCake eat = eatCake();
		eat.findViewById(R.id.buttonShare).performClick();
		// Share saves first, which hides Save, and then streams the file written into the
		// MyCakeShop2 folder.
		assertEquals(View.INVISIBLE, eat.findViewById(R.id.buttonSave).getVisibility());
		File file = shared(eat);
		assertEquals("MyCakeShop2", file.getParentFile().getName());
		assertNotNull(BitmapFactory.decodeFile(file.getPath()));
	}

	@Test
	public void shareOnASavedCakePageOffersThatPagesFile() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "MyCakeShop2");
		dir.mkdirs();
		// Two saved files of distinct colours, so each page's share can be matched to its own
		// file.
		png(new File(dir, "Cake1.jpg"), Color.RED);
		png(new File(dir, "Cake2.jpg"), Color.BLUE);
		SelectSavedCake saved = Robolectric.buildActivity(SelectSavedCake.class).setup().get();
		ViewPager pager = saved.findViewById(R.id.viewPager);
		assertEquals(2, pager.getChildCount());
		for (int i = 0; i < 2; i++) {
			RelativeLayout page = (RelativeLayout) pager.getChildAt(i);
			Bitmap shown = ((BitmapDrawable) ((ImageView) page.getChildAt(0)).getDrawable()).getBitmap();
			// Child 2 of a page is its share button. The shared file's first pixel must equal the
			// page's image, which ties each page to its own file.
			page.getChildAt(2).performClick();
			assertEquals(shown.getPixel(0, 0), BitmapFactory.decodeFile(shared(saved).getPath()).getPixel(0, 0));
		}
	}

	@Test
	public void galleryDialogOffersBothGalleriesAndAPickedImageBecomesTheBackground() throws Exception {
		ChangeBG changeBg = Robolectric.buildActivity(ChangeBG.class, with(ChangeBG.class, PickMixDecorateTest.cake4())).setup().get();
		ImageView cake = changeBg.findViewById(R.id.cake);
		int resourceBackground = ((BitmapDrawable) cake.getDrawable()).getBitmap().getPixel(0, 0);
		// Opens ChangeBG's dialog with id 2 directly.
		changeBg.showDialog(2);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 starts SelectBackground for a result.
		shadowOf(dialog).clickOnItem(0);
		IntentForResult app = shadowOf(changeBg).getNextStartedActivityForResult();
		assertEquals(SelectBackground.class.getName(), app.intent.getComponent().getClassName());
		// A managed dialog is created once for each id and reused, so dialog still refers to the
		// one shown now.
		changeBg.showDialog(2);
		// Item 1 starts an image pick with a request code of its own, so the two results can be
		// told apart.
		shadowOf(dialog).clickOnItem(1);
		IntentForResult device = shadowOf(changeBg).getNextStartedActivityForResult();
		assertEquals("image/*", device.intent.getType());
		assertTrue(device.intent.getAction().equals(Intent.ACTION_PICK) || device.intent.getAction().equals(Intent.ACTION_GET_CONTENT));
		assertNotEquals(app.requestCode, device.requestCode);

		// A picked file that is missing or no image keeps the resource background.
		File text = new File(changeBg.getCacheDir(), "notes.txt");
		Files.write(text.toPath(), "no image".getBytes());
		// Delivers a missing file and a text file in turn; neither may replace the resource
		// background.
		for (File unreadable : new File[] {new File(changeBg.getCacheDir(), "missing.png"), text}) {
			shadowOf(changeBg).receiveResult(device.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(unreadable)));
			assertEquals(resourceBackground, ((BitmapDrawable) cake.getDrawable()).getBitmap().getPixel(0, 0));
		}

		Uri picked = Uri.fromFile(png(new File(changeBg.getCacheDir(), "picked.png"), Color.BLUE));
		shadowOf(changeBg).receiveResult(device.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// A readable blue PNG becomes the background.
		assertEquals(Color.BLUE, ((BitmapDrawable) cake.getDrawable()).getBitmap().getPixel(0, 0));
		changeBg.findViewById(R.id.buttonNext).performClick();
		AddMessage addMessage = Robolectric.buildActivity(AddMessage.class,
				shadowOf(changeBg).getNextStartedActivity()).setup().get();
		addMessage.findViewById(R.id.buttonNext).performClick();
		EatCake eat = Robolectric.buildActivity(EatCake.class, shadowOf(addMessage).getNextStartedActivity()).setup().get();
		// The choice must carry through AddMessage to EatCake as a non-resource background, shown
		// blue behind the eat layout.
		assertFalse(((Cake) eat.getIntent().getParcelableExtra(Cake.SELECTED_CAKE)).useBackgroundRes());
		Bitmap background = ((BitmapDrawable) eat.findViewById(R.id.layoutEatCake).getBackground()).getBitmap();
		assertEquals(Color.BLUE, background.getPixel(0, 0));
	}
}
