/*
 * Follows Remove Ads on the Google Play build, from the main menu's shop button to the store's
 * answer, with the billing service that GameHost installs before the menu opens. setUp finds the
 * store sku that SKU.data maps to Remove Ads' key. openMenuAfterInventory then waits until the
 * menu's handler reports that sku's price. The tests cover the installed service refusing the
 * item, a paid answer whose signature fails both in the owned list and in the purchase result, and
 * no billing service at all. Each ends with Remove Ads unowned.
 */
package com.pridavik.mycakeshop2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.BillingServiceStandIn;
import com.pridavik.mycakeshop2.shop.SKU;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Remove Ads on the Google Play build, from the main menu's shop button to the store's answer. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPurchaseTest {
	/**
	 * A base64 signature that the tests expect to fail verification against the app's key.
	 */
	private static final String BAD_SIGNATURE = "bm90IHRoZSBzdG9yZSdzIHNpZ25hdHVyZQ==";

	private String removeAds;

	@Before
	public void setUp() {
		GameHost.install();
		// Built only for its side effects; the instance is dropped before SKU.data is read.
		new CakeShopSKU(RuntimeEnvironment.getApplication());
		// A reverse lookup that keeps the key whose value is Remove Ads' key. If several match,
		// the last one iterated wins; if none match, removeAds stays null.
		for (Map.Entry<String, String> entry : SKU.data.entrySet())
			if (entry.getValue().equals(CakeShopPurchase.UNLOCK_REMOVE_ADS.getKey()))
				removeAds = entry.getKey();
	}

	@Test
	public void storeRefusesRemoveAdsAndThePlayerIsTold() throws Exception {
		MainMenu menu = openMenuAfterInventory();
		menu.findViewById(R.id.btnShop).performClick();
		// Runs the service's answer, posted to the main looper, before the dialog is read.
		shadowOf(getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Error purchasing: Item unavailable", shadowOf(dialog).getMessage().toString());
		assertFalse(menu.isRemoveAdsOwned());
		assertTrue(menu.findViewById(R.id.btnShop).isShown());
	}

	@Test
	public void paidAnswerWithSignatureThatDoesNotVerifyIsNotOwned() throws Exception {
		// Minimal purchase data: productId is the Remove Ads sku, with purchaseState 0 and a
		// token.
		final String purchase = "{\"productId\":\"" + removeAds + "\",\"purchaseState\":0,\"purchaseToken\":\"t\"}";
		// A second install replaces the service that setUp installed.
		GameHost.install(new BillingServiceStandIn.Unpaid() {
			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				// Appends to the three lists at the same index, because item, data and signature
				// are paired by position.
				Bundle owned = super.getPurchases(apiVersion, packageName, type, continuationToken);
				owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add(removeAds);
				owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(purchase);
				owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add(BAD_SIGNATURE);
				return owned;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
				Bundle buy = new Bundle();
				buy.putInt("RESPONSE_CODE", 0);
				// FLAG_IMMUTABLE is required for PendingIntents on recent Android versions; the
				// intent is only recorded here, never delivered.
				buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
						new Intent("store.buy"), PendingIntent.FLAG_IMMUTABLE));
				return buy;
			}
		});
		MainMenu menu = openMenuAfterInventory();
		// The owned entry's signature fails, so loading the inventory leaves Remove Ads unowned.
		assertFalse(menu.isRemoveAdsOwned());

		menu.findViewById(R.id.btnShop).performClick();
		// The buy intent is started as an intent sender, which the shadow records along with its
		// request code.
		ShadowActivity.IntentSenderRequest buy = shadowOf(menu).getLastIntentSenderRequest();
		assertNotNull(buy);
		// Hands the store's answer back as the activity result: response 0, the same data and the
		// same bad signature.
		menu.onActivityResult(buy.requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", BAD_SIGNATURE));
		shadowOf(getMainLooper()).idle();

		assertEquals("Error purchasing: Purchase signature verification failed",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(menu.isRemoveAdsOwned());
		assertTrue(menu.findViewById(R.id.btnShop).isShown());
	}

	@Test
	public void withNoStoreABuyShowsIabError() {
		// null removes the store's billing service entirely, so binding finds nothing.
		GameHost.install(null);
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		shadowOf(getMainLooper()).idle();
		menu.findViewById(R.id.btnShop).performClick();
		shadowOf(getMainLooper()).idle();

		// Without a store, the error shows as a toast rather than a dialog.
		assertEquals(menu.getString(R.string.iab_error), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isRemoveAdsOwned());
	}

	/** Opens the menu and runs the main looper until the store's inventory (with prices) is in. */
	private MainMenu openMenuAfterInventory() throws InterruptedException {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// The price arrives asynchronously, so the loop alternates idling the main looper with 10
		// ms sleeps. It stops at 500 rounds, at most about five seconds of sleep, or as soon as a
		// price appears.
		for (int i = 0; i < 500 && menu.mShopAndroidHandler.getItemPriceLocalized(removeAds) == null; i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Fails if the wait ran out, or if the service answered with a different price.
		assertEquals("$0.99", menu.mShopAndroidHandler.getItemPriceLocalized(removeAds));
		return menu;
	}
}
