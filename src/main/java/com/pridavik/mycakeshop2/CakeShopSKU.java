package com.pridavik.mycakeshop2;

import android.content.Context;

import com.pridavik.mycakeshop2.shop.SKU;

/**
 * The game's two store products. Every scene makes one in onCreate; filling the shared map again
 * changes nothing.
 */
public class CakeShopSKU extends SKU {
	public CakeShopSKU(Context context) {
		data.put("remove_ads", CakeShopPurchase.UNLOCK_REMOVE_ADS.getKey());
		data.put("backgrounds", CakeShopPurchase.UNLOCK_BACKGROUNDS.getKey());
	}
}
