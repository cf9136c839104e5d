/*
 * Stand-in for Amazon's In-App Purchasing API v2 (com.amazon.device.iap.model.PurchaseResponse),
 * whose SDK no registry serves as a jar: the answer to purchase, with a receipt when SUCCESSFUL.
 * The real one is built by the SDK.
 */
package com.amazon.device.iap.model;

public final class PurchaseResponse
{
    public enum RequestStatus
    {
        SUCCESSFUL, FAILED, ALREADY_PURCHASED
    }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final Receipt receipt;

    public PurchaseResponse(RequestId requestId, RequestStatus requestStatus, Receipt receipt)
    {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.receipt = receipt;
    }

    public RequestId getRequestId()
    {
        return requestId;
    }

    public RequestStatus getRequestStatus()
    {
        return requestStatus;
    }

    public Receipt getReceipt()
    {
        return receipt;
    }
}
