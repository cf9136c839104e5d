package com.pridavik.mycakeshop2;

import com.pridavik.mycakeshop2.shop.PurchaseType;

/**
 * The game's purchases; CakeShopSKU maps each store product to one of these keys.
 */
public enum CakeShopPurchase implements PurchaseType {
	UNLOCK_REMOVE_ADS,
	UNLOCK_BACKGROUNDS;
	
	public String getKey() {
		return name();
	}
}
