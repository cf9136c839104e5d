package com.pridavik.mycakeshop2.shop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store's product list, filled by the game's subclass: each store product id maps to the
 * key of the PurchaseType it sells.
 */
public class SKU {
	public static final Map<String, String> data = new LinkedHashMap<String, String>();
	
	/**
	 * The product ids, in the order they were added.
	 */
	public static List<String> getSKUList() {
		return new ArrayList<String>(data.keySet());
	}
	
	/**
	 * The store's base64 public key, against which purchase signatures are checked. The game has
	 * no key, so it is empty and no signature verifies.
	 */
	public String getPS() {
		return "";
	}
}
