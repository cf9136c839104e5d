package com.pridavik.mycakeshop2.shop.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What the billing service told about the products: their details (price) and the purchases
 * whose signature verified.
 */
public class Inventory {
	private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();
	private final Map<String, Purchase> mPurchases = new HashMap<>();

	/**
	 * Returns the details of a product, or null if the service gave none
	 */
	public SkuDetails getSkuDetails(String sku) {
		return mSkuDetails.get(sku);
	}

	/**
	 * Returns true if the product is owned by a verified purchase
	 */
	public boolean hasPurchase(String sku) {
		return mPurchases.containsKey(sku);
	}

	void addSkuDetails(SkuDetails details) {
		mSkuDetails.put(details.getSku(), details);
	}

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}
}
