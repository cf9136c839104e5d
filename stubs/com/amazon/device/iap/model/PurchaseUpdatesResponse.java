/*
 * Stand-in for Amazon's In-App Purchasing API v2
 * (com.amazon.device.iap.model.PurchaseUpdatesResponse), whose SDK no registry serves as a jar: one
 * page of the user's receipts, the answer to getPurchaseUpdates. The real one is built by the SDK.
 */
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse
{
    public enum RequestStatus
    {
        SUCCESSFUL, FAILED
    }

    private final RequestStatus requestStatus;
    private final List<Receipt> receipts;
    private final boolean hasMore;

    public PurchaseUpdatesResponse(RequestStatus requestStatus, List<Receipt> receipts, boolean hasMore)
    {
        this.requestStatus = requestStatus;
        this.receipts = receipts;
        this.hasMore = hasMore;
    }

    public RequestStatus getRequestStatus()
    {
        return requestStatus;
    }

    public List<Receipt> getReceipts()
    {
        return receipts;
    }

    public boolean hasMore()
    {
        return hasMore;
    }
}
