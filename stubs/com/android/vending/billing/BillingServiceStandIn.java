package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A plain stand-in for the Google Play store's in-app billing service, not the store itself: it
 * takes no payment. It supports billing, gives details with a price for each asked product, lists
 * no purchases, and refuses every buy request with ITEM_UNAVAILABLE. The host installs it as the
 * service that answers "com.android.vending.billing.InAppBillingService.BIND".
 */
public class BillingServiceStandIn extends Service {
	private static final int RESULT_OK = 0;
	private static final int RESULT_ITEM_UNAVAILABLE = 4;

	@Override
	public IBinder onBind(Intent intent) {
		return new Unpaid();
	}

	/** The stand-in's answers; a test may extend it for a paid answer. */
	public static class Unpaid extends IInAppBillingService.Stub {
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return RESULT_OK;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<>();
			try {
				for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
					details.add(new JSONObject().put("productId", sku).put("type", type).put("price", "$0.99")
							.put("title", sku).put("description", "").toString());
				}
			}
			catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", RESULT_OK);
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
			return answer;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", RESULT_OK);
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return answer;
		}
	}
}
