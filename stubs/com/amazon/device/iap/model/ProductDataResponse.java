/*
 * Stand-in for Amazon's In-App Purchasing API v2 (com.amazon.device.iap.model.ProductDataResponse),
 * whose SDK no registry serves as a jar: the answer to getProductData, which the game doesn't ask;
 * only PurchasingListener names it.
 */
package com.amazon.device.iap.model;

public final class ProductDataResponse
{
}
