/*
 * Tests ChangeBG with SelectBackground; EatCake's save, bite, back and restart; SelectSavedCake's
 * paging and deletion; and banners and interstitials with and without the remove-ads purchase.
 * Helpers chain real scene transitions: decorated() takes DecorateCake's Done intent, eatCake()
 * goes on through ChangeBG and AddMessage, and gallery() buys the backgrounds before opening
 * SelectBackground. PurchasingService.store is static, so it is replaced before and after each
 * test to keep one test's purchases from reaching the next. Interstitial and analytics calls are
 * checked through ShadowLog entries, which interstitials() clears after reading.
 */
package com.pridavik.mycakeshop2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Background (ChangeBG, SelectBackground), Eat (EatCake), My Cakes (SelectSavedCake), and the ads
 * and analytics through their stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {
	/**
	 * The external-storage folder that Save writes to and that My Cakes lists.
	 */
	private final File dir = new File(Environment.getExternalStorageDirectory(), "MyCakeShop2");
	/**
	 * Set by gallery(), so a test can hand SelectBackground's result back to the ChangeBG that
	 * asked for it.
	 */
	private ChangeBG changeBg;
	private IntentForResult select;

	@Before
	public void setUp() {
		GameHost.install();
		// Also resets the store before the test, in case anything earlier left it changed.
		tearDown();
	}

	/** A new process starts unpaid. */
	@After
	public void tearDown() {
		PurchasingService.store = new PurchasingService.Store();
	}

	private static Intent intent(Class<?> scene) {
		return new Intent(RuntimeEnvironment.getApplication(), scene).putExtra(Cake.SELECTED_CAKE, PickMixDecorateTest.cake4());
	}

	private static <T extends Scene> T open(Class<T> scene) {
		return Robolectric.buildActivity(scene, intent(scene)).setup().get();
	}

	/** What DecorateCake's Done sends for a cake4. */
	private static Intent decorated() {
		DecorateCake decorate = open(DecorateCake.class);
		decorate.findViewById(R.id.buttonOk).performClick();
		decorate.findViewById(R.id.buttonDone).performClick();
		return shadowOf(decorate).getNextStartedActivity();
	}

	/** SelectBackground as ChangeBG opens it when its store has the backgrounds bought. */
	private SelectBackground gallery() {
		// With the backgrounds bought, ChangeBG's button shows the choice dialog. Item 0 starts
		// SelectBackground for a result, and its intent and request code are kept in select.
		PurchasingService.store = AmazonPurchaseTest.backgroundsBought();
		changeBg = AmazonPurchaseTest.withAmazon(ChangeBG.class, decorated());
		changeBg.findViewById(R.id.buttonChangeBg).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		select = shadowOf(changeBg).getNextStartedActivityForResult();
		return Robolectric.buildActivity(SelectBackground.class, select.intent).setup().get();
	}

	private static Bitmap shown(View view) {
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	/** The pager's page that shows this image. */
	private static RelativeLayout page(ViewPager pager, Bitmap image) {
		// Finds the page by the image it shows rather than by child index.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (shown(((RelativeLayout) pager.getChildAt(i)).getChildAt(0)).sameAs(image))
				return (RelativeLayout) pager.getChildAt(i);
		throw new AssertionError("no page shows it");
	}

	@Test
	public void changeBackgroundWithoutBackgroundsAsksToBuyThem() {
		ChangeBG changeBg = Robolectric.buildActivity(ChangeBG.class, decorated()).setup().get();
		// Clears earlier starts, so the null check below sees only what the button started.
		shadowOf(changeBg).clearNextStartedActivities();
		changeBg.findViewById(R.id.buttonChangeBg).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Without the backgrounds, the button shows a buy prompt and starts nothing for a result.
		assertEquals("Pick a different background image. Buy now!", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(changeBg).getNextStartedActivityForResult());
	}

	@Test
	public void okOnAPageRepaintsTheCakeWithItsWallpaperAndNextPassesItOn() {
		SelectBackground gallery = gallery();
		ViewPager pager = gallery.findViewById(R.id.viewPager);
		pager.setCurrentItem(2);
		// Idling the main looper lets the pager lay out the pages around item 2, so the
		// wallpaper03 page is among its children.
		shadowOf(getMainLooper()).idle();
		Bitmap wallpaper = BitmapFactory.decodeResource(gallery.getResources(), R.drawable.wallpaper03);
		// Child 2 of a page is OK; it finishes with RESULT_OK and puts the drawable id under
		// "selected_background".
		page(pager, wallpaper).getChildAt(2).performClick();
		assertTrue(gallery.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		assertEquals(R.drawable.wallpaper03, shadowOf(gallery).getResultIntent().getIntExtra("selected_background", 0));

		View cake = changeBg.findViewById(R.id.cake);
		// The pixel must differ beforehand, so the equality after the result is delivered shows
		// that the cake was repainted.
		assertFalse(wallpaper.getPixel(1, 1) == shown(cake).getPixel(1, 1));
		shadowOf(changeBg).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		assertEquals(wallpaper.getPixel(1, 1), shown(cake).getPixel(1, 1));

		changeBg.findViewById(R.id.buttonNext).performClick();
		Intent next = shadowOf(changeBg).getNextStartedActivity();
		assertEquals(AddMessage.class.getName(), next.getComponent().getClassName());
		// The Cake passed on records the chosen wallpaper as its resource background.
		assertEquals(R.drawable.wallpaper03, ((Cake) next.getParcelableExtra(Cake.SELECTED_CAKE)).getBackgroundRes());
	}

	@Test
	public void cancelKeepsTheBackgroundAndBackLeaves() {
		SelectBackground gallery = gallery();
		Bitmap before = shown(changeBg.findViewById(R.id.cake)).copy(Bitmap.Config.ARGB_8888, false);
		((RelativeLayout) ((ViewPager) gallery.findViewById(R.id.viewPager)).getChildAt(0)).getChildAt(1).performClick();
		assertTrue(gallery.isFinishing());
		// Whatever result Cancel leaves is delivered, and the cake must stay as it was.
		shadowOf(changeBg).receiveResult(select.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		assertTrue(before.sameAs(shown(changeBg.findViewById(R.id.cake))));

		changeBg.findViewById(R.id.buttonBack).performClick();
		assertTrue(changeBg.isFinishing());
	}

	/** EatCake as AddMessage's Next opens it, after ChangeBG's Next. */
	private static EatCake eatCake() {
		ChangeBG changeBg = Robolectric.buildActivity(ChangeBG.class, decorated()).setup().get();
		changeBg.findViewById(R.id.buttonNext).performClick();
		AddMessage message = Robolectric.buildActivity(AddMessage.class, shadowOf(changeBg).getNextStartedActivity()).setup().get();
		message.findViewById(R.id.buttonNext).performClick();
		return Robolectric.buildActivity(EatCake.class, shadowOf(message).getNextStartedActivity()).setup().get();
	}

	private static void touch(View view, int x, int y) {
		// Only ACTION_DOWN is sent; after Eat, each down is one bite.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void saveWritesTheCakeAndAfterEatEachTouchBites() {
		EatCake eat = eatCake();
		eat.findViewById(R.id.buttonSave).performClick();
		// Save hides its button and writes exactly one CakeN.jpg, as wide as the shown cake.
		assertEquals(View.INVISIBLE, eat.findViewById(R.id.buttonSave).getVisibility());
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Cake\\d+\\.jpg"));
		View cake = eat.findViewById(R.id.cake);
		assertEquals(shown(cake).getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

		Bitmap before = shown(cake).copy(Bitmap.Config.ARGB_8888, false);
		int w = before.getWidth(), h = before.getHeight();
		touch(cake, w / 4, h / 3);
		// Before Eat is pressed, a touch leaves the cake unchanged.
		assertTrue(before.sameAs(shown(cake)));
		eat.findViewById(R.id.buttonEat).performClick();
		touch(cake, w / 4, h / 3);
		touch(cake, 3 * w / 4, 2 * h / 3);
		// Bitten points become fully transparent, and an untouched point stays opaque; for
		// example, on a 400×300 bitmap, the bites fall at (100, 100) and (300, 200), and the
		// opaque check is at (100, 200).
		assertEquals(0, Color.alpha(shown(cake).getPixel(w / 4, h / 3)));
		assertEquals(0, Color.alpha(shown(cake).getPixel(3 * w / 4, 2 * h / 3)));
		assertEquals(255, Color.alpha(shown(cake).getPixel(w / 4, 2 * h / 3)));
	}

	@Test
	public void backLeavesAndRestartClosesEveryOtherScene() {
		Scene pick = open(PickCake.class);
		EatCake eat = eatCake();
		eat.findViewById(R.id.buttonBack).performClick();
		assertTrue(eat.isFinishing());

		EatCake again = eatCake();
		again.findViewById(R.id.buttonRestart).performClick();
		Intent restart = shadowOf(again).getNextStartedActivity();
		// Restart only starts MainMenu. The other scenes finish when MainMenu is created from the
		// restart intent, not at the click.
		assertFalse(pick.isFinishing() || again.isFinishing());
		MainMenu menu = Robolectric.buildActivity(MainMenu.class, restart).setup().get();
		assertTrue(pick.isFinishing() && again.isFinishing());
		assertFalse(menu.isFinishing());
	}

	/** My Cakes as the main menu's button opens it. */
	private static SelectSavedCake myCakes() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.btnMyCakes).performClick();
		return Robolectric.buildActivity(SelectSavedCake.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private static void assertNoSavedCakes(SelectSavedCake screen) {
		ArrayList<View> found = new ArrayList<>();
		// Finds the empty-list message by its text and requires exactly one match, shown, with the
		// pager hidden.
		screen.getWindow().getDecorView().findViewsWithText(found, "No Saved Cakes", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(found.size() == 1 && found.get(0).isShown());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.viewPager).getVisibility());
	}

	@Test
	public void withNoSavedCakesMyCakesSaysSo() {
		assertNoSavedCakes(myCakes());
	}

	/** Taps the delete button of the page that shows this image. */
	private static void delete(ViewPager pager, Bitmap image) {
		page(pager, image).getChildAt(1).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void myCakesPagesDeleteTheirFilesKeepingTheIndexUntilNoneIsLeft() throws Exception {
		dir.mkdirs();
		for (int color : new int[] {Color.RED, Color.GREEN, Color.BLUE}) {
			Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(color);
			// The file name comes from the colour int; for example, Color.RED gives
			// "Cake-65536.jpg".
			try (FileOutputStream out = new FileOutputStream(new File(dir, "Cake" + color + ".jpg"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// The screen lists the folder as this does: the first file is the first page.
		File[] files = dir.listFiles();
		Bitmap[] images = new Bitmap[3];
		for (int i = 0; i < 3; i++)
			images[i] = BitmapFactory.decodeFile(files[i].getPath());
		SelectSavedCake screen = myCakes();
		ViewPager pager = screen.findViewById(R.id.viewPager);
		// Starts on the middle page and idles, so the pager settles there before the delete.
		pager.setCurrentItem(1);
		shadowOf(getMainLooper()).idle();
		// Deleting the middle page stays at its index, which now shows the last cake.
		delete(pager, images[1]);
		assertFalse(files[1].exists());
		assertEquals(1, pager.getCurrentItem());
		// Deleting the last page goes back to the first.
		delete(pager, images[2]);
		assertFalse(files[2].exists());
		assertTrue(files[0].exists());
		assertEquals(0, pager.getCurrentItem());
		delete(pager, images[0]);
		assertFalse(files[0].exists());
		assertNoSavedCakes(screen);
	}

	/** The interstitial locations that Chartboost displayed since the last call. */
	private static List<String> interstitials() {
		// Collects the place name that follows "displayed interstitial " in each log message under
		// that tag, then clears the log so the next call sees only new entries.
		List<String> shown = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Chartboost"))
			if (item.msg.startsWith("displayed interstitial "))
				shown.add(item.msg.substring("displayed interstitial ".length()));
		ShadowLog.clear();
		return shown;
	}

	private static boolean banner(Scene scene) {
		FrameLayout frame = scene.findViewById(R.id.adView);
		// A banner counts only if the ad frame holds a single shown AdView.
		return frame.getChildCount() == 1 && frame.getChildAt(0) instanceof AdView && frame.getChildAt(0).isShown();
	}

	@Test
	public void withoutRemoveAdsBannerInterstitialsAndMoreGamesShow() {
		MainMenu first = open(MainMenu.class);
		// The first MainMenu of the process shows no interstitial.
		assertEquals(Collections.emptyList(), interstitials());
		assertTrue(banner(open(PickCake.class)));
		// Discards whatever the PickCake scene logged.
		interstitials();

		MainMenu later = open(MainMenu.class);
		// A later MainMenu shows the "Home Screen" interstitial and sets its own
		// interstitialShowed, while the first menu's stays false.
		assertEquals(Arrays.asList("Home Screen"), interstitials());
		assertTrue(later.interstitialShowed);
		assertFalse(first.interstitialShowed);
		open(ChangeBG.class);
		assertEquals(Arrays.asList("Level Start"), interstitials());
		open(EatCake.class);
		assertEquals(Arrays.asList("Level Complete"), interstitials());

		later.findViewById(R.id.btnMoreGames).performClick();
		// More Games logs a ShowMoreApps event under the analytics tag.
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(item -> item.msg.equals("event: ShowMoreApps")));
	}

	@Test
	public void buyingRemoveAdsTakesTheBannerDownAndStopsInterstitials() {
		// A store that approves every purchase with a receipt for the requested sku.
		PurchasingService.store = new PurchasingService.Store() {
			@Override
			public PurchaseResponse purchase(RequestId requestId, String sku) {
				return new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.SUCCESSFUL, new Receipt("r1", sku, false));
			}
		};
		AmazonPurchaseTest.withAmazon(MainMenu.class, intent(MainMenu.class));
		PickCake pick = AmazonPurchaseTest.withAmazon(PickCake.class, intent(PickCake.class));
		assertTrue(banner(pick));
		pick.purchaseItem(CakeShopPurchase.UNLOCK_REMOVE_ADS, null);
		// Idling the main looper lets the purchase response be handled, which removes the banner
		// from the ad frame.
		shadowOf(getMainLooper()).idle();
		assertEquals(0, ((FrameLayout) pick.findViewById(R.id.adView)).getChildCount());

		// Clears earlier logs; after the purchase, later scenes must show no interstitial.
		interstitials();
		AmazonPurchaseTest.withAmazon(MainMenu.class, intent(MainMenu.class));
		AmazonPurchaseTest.withAmazon(ChangeBG.class, intent(ChangeBG.class));
		AmazonPurchaseTest.withAmazon(EatCake.class, intent(EatCake.class));
		assertEquals(Collections.emptyList(), interstitials());
	}
}
