package com.pridavik.mycakeshop2.shop;

/**
 * Something the player can buy. Its key is the value that SKU.data maps the store's product id
 * to.
 */
public interface PurchaseType {
	String getKey();
}
