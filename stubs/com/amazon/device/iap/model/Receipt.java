/*
 * Stand-in for Amazon's In-App Purchasing API v2 (com.amazon.device.iap.model.Receipt), whose SDK
 * no registry serves as a jar: one purchase of a product. The real one is built by the SDK.
 */
package com.amazon.device.iap.model;

public final class Receipt
{
    private final String receiptId;
    private final String sku;
    private final boolean canceled;

    public Receipt(String receiptId, String sku, boolean canceled)
    {
        this.receiptId = receiptId;
        this.sku = sku;
        this.canceled = canceled;
    }

    public String getReceiptId()
    {
        return receiptId;
    }

    public String getSku()
    {
        return sku;
    }

    public boolean isCanceled()
    {
        return canceled;
    }
}
