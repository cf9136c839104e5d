package com.pridavik.mycakeshop2.shop.android.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its purchase data (JSON) and the store's
 * signature of that data.
 */
public class Purchase {
	private final String mSku;
	private final String mSignature;

	Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
		mSignature = signature;
	}

	/**
	 * Returns the product id
	 */
	public String getSku() {
		return mSku;
	}

	/**
	 * Returns the store's signature of the purchase data
	 */
	public String getSignature() {
		return mSignature;
	}
}
