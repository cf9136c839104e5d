/*
 * Exercises the shop's Amazon path under Robolectric by swapping a scene's store handlers before
 * the scene starts, whichever store this build is for. PurchasingService.store is a static object
 * whose methods give the store's answers. Tests replace it before the menu opens, and tearDown
 * puts back a fresh Store. With a plain Store, Remove Ads ends unowned with no toast. A
 * backgrounds receipt owns backgrounds alone. A successful purchase is fulfilled once and owned,
 * hides the shop button and shows the thank-you dialog.
 */
package com.pridavik.mycakeshop2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.pridavik.mycakeshop2.shop.amazon.ShopAmazonHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AmazonPurchaseTest {
	@Before
	public void setUp() {
		GameHost.install();
	}

	@After
	public void tearDown() {
		// store is static, so a replacement set by one test would otherwise answer the next test's
		// requests.
		PurchasingService.store = new PurchasingService.Store();
	}

	/** The scene with the Amazon build's store handler, whichever store this build is for. */
	static <T extends Scene> T withAmazon(Class<T> scene, Intent intent) {
		// Only create() runs here, so the handlers are swapped after onCreate but before start,
		// resume and visible.
		ActivityController<T> controller = Robolectric.buildActivity(scene, intent).create();
		// Clearing the Android handler leaves the Amazon handler as the scene's only store
		// handler.
		controller.get().mShopAndroidHandler = null;
		controller.get().mShopAmazonHandler = new ShopAmazonHandler(controller.get());
		controller.start().resume().visible();
		// Runs whatever start-up posted to the main looper before the scene is handed back.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** A store whose purchase updates hold a receipt for backgrounds. */
	static PurchasingService.Store backgroundsBought() {
		// Overrides getPurchaseUpdates alone, so every other request gets the plain Store's
		// answer.
		return new PurchasingService.Store() {
			@Override
			public PurchaseUpdatesResponse getPurchaseUpdates(boolean reset) {
				// A SUCCESSFUL response holding one receipt, id r1, for the backgrounds sku.
				return new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
						Collections.singletonList(new Receipt("r1", "backgrounds", false)), false);
			}
		};
	}

	private MainMenu amazonMenu() {
		return withAmazon(MainMenu.class, new Intent(RuntimeEnvironment.getApplication(), MainMenu.class));
	}

	@Test
	public void removeAdsFromTheMenuEndsUnpaid() {
		MainMenu menu = amazonMenu();
		menu.findViewById(R.id.btnShop).performClick();
		// Lets the answer posted to the main looper arrive before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		// With a plain Store nothing is owned, the shop button stays and no toast appears at all.
		assertFalse(menu.mShopAmazonHandler.isPurchased(CakeShopPurchase.UNLOCK_REMOVE_ADS));
		assertTrue(menu.findViewById(R.id.btnShop).isShown());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void aReceiptForBackgroundsOwnsBackgroundsAlone() {
		// Set before the menu opens, because the receipt must already be in the purchase updates
		// the menu reads during start-up.
		PurchasingService.store = backgroundsBought();
		MainMenu menu = amazonMenu();

		assertTrue(menu.mShopAmazonHandler.isPurchased(CakeShopPurchase.UNLOCK_BACKGROUNDS));
		// The receipt names backgrounds only, so Remove Ads stays unowned.
		assertFalse(menu.mShopAmazonHandler.isPurchased(CakeShopPurchase.UNLOCK_REMOVE_ADS));
	}

	@Test
	public void aPaidPurchaseIsFulfilledAndOwned() {
		// Records each notifyFulfillment as receipt id and result, so the test can check it
		// happened exactly once.
		final List<String> fulfilled = new ArrayList<>();
		PurchasingService.store = new PurchasingService.Store() {
			@Override
			public PurchaseResponse purchase(RequestId requestId, String sku) {
				// Any purchase succeeds, with receipt r2 for the sku that was asked for.
				return new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.SUCCESSFUL,
						new Receipt("r2", sku, false));
			}

			@Override
			public void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
				fulfilled.add(receiptId + " " + fulfillmentResult);
			}
		};
		MainMenu menu = amazonMenu();
		menu.findViewById(R.id.btnShop).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(menu.mShopAmazonHandler.isPurchased(CakeShopPurchase.UNLOCK_REMOVE_ADS));
		// Exactly one fulfillment, for r2, reported as FULFILLED.
		assertEquals(Collections.singletonList("r2 FULFILLED"), fulfilled);
		// An owned Remove Ads hides the shop button, and the thanks message comes as an alert
		// dialog.
		assertFalse(menu.findViewById(R.id.btnShop).isShown());
		assertEquals(menu.getString(R.string.thanks_for_purchase),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
