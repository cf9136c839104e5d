/*
 * Stand-in for Amazon's In-App Purchasing API v2 (com.amazon.device.iap.PurchasingService), whose
 * SDK no registry serves as a jar: only the members that the game calls. Each request gives its
 * RequestId at once; its answer reaches the registered listener later, on the main thread, as the
 * real service calls back. The answers are made by store, which answers unpaid: no receipts, and
 * every purchase FAILED.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;

public final class PurchasingService
{
    /**
     * The stand-in's store, which makes the answers: unpaid. Not part of Amazon's API; a test may
     * put a store of its own here.
     */
    public static class Store
    {
        public UserDataResponse getUserData()
        {
            return new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, new UserData("stand-in user"));
        }

        public PurchaseUpdatesResponse getPurchaseUpdates(boolean reset)
        {
            return new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                    new ArrayList<Receipt>(), false);
        }

        public PurchaseResponse purchase(RequestId requestId, String sku)
        {
            return new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED, null);
        }

        public void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult)
        {
            // Nothing is sold here, so nothing is fulfilled.
        }
    }

    public static Store store = new Store();

    private static PurchasingListener listener;

    public static void registerListener(Context context, PurchasingListener purchasingListener)
    {
        listener = purchasingListener;
    }

    public static RequestId getUserData()
    {
        final RequestId requestId = new RequestId();
        new Handler(Looper.getMainLooper()).post(() -> listener.onUserDataResponse(store.getUserData()));
        return requestId;
    }

    public static RequestId getPurchaseUpdates(final boolean reset)
    {
        final RequestId requestId = new RequestId();
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onPurchaseUpdatesResponse(store.getPurchaseUpdates(reset)));
        return requestId;
    }

    public static RequestId purchase(final String sku)
    {
        final RequestId requestId = new RequestId();
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResponse(store.purchase(requestId, sku)));
        return requestId;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult)
    {
        store.notifyFulfillment(receiptId, fulfillmentResult);
    }
}
