package com.pridavik.mycakeshop2.shop.android.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service gives them (one entry of its DETAILS_LIST).
 */
public class SkuDetails {
	private final String mSku;
	private final String mPrice;

	SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mPrice = o.optString("price");
	}

	/**
	 * Returns the product id
	 */
	public String getSku() {
		return mSku;
	}

	/**
	 * Returns the price, formatted by the store
	 */
	public String getPrice() {
		return mPrice;
	}
}
