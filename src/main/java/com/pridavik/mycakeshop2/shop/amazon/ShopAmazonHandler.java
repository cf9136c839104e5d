/*
 * Registers itself as the PurchasingService listener on creation and again on every resume, then
 * asks for the user data and the purchase updates. The four callbacks answer those calls. A
 * preferences file holds one boolean per product id, plus the store user's id, and isPurchased
 * reads those booleans. buyItem remembers each request's product id, so onPurchaseResponse can
 * update the right one.
 */
package com.pridavik.mycakeshop2.shop.amazon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;
import com.pridavik.mycakeshop2.R;
import com.pridavik.mycakeshop2.Scene;
import com.pridavik.mycakeshop2.shop.PurchaseType;
import com.pridavik.mycakeshop2.shop.SKU;

import java.util.HashMap;
import java.util.Map;

/**
 * Purchases of the Amazon build, through Amazon's In-App Purchasing service. Owned products are
 * kept in preferences, since getPurchaseUpdates(false) only tells what changed since its last call.
 */
public class ShopAmazonHandler implements PurchasingListener
{
    private String TAG = "CakePopShop";

    private static final String USER_ID = "user_id";

    private Scene mContext;
    private SharedPreferences mOwned;
    /**
     * The ALREADY_PURCHASED branch takes its product id from here, not from the response.
     */
    private final Map<RequestId, String> mPurchaseRequests = new HashMap<>();

    public ShopAmazonHandler(Scene context)
    {
        mContext = context;
        mOwned = mContext.getSharedPreferences("amazon_purchases", Context.MODE_PRIVATE);

        PurchasingService.registerListener(mContext.getApplicationContext(), this);
    }

    public void onStart()
    {
        // Nothing to do: the listener is registered on creation.
    }

    public void onResume()
    {
        // The service keeps one listener: the scene in front takes the answers.
        PurchasingService.registerListener(mContext.getApplicationContext(), this);
        PurchasingService.getUserData();
        // With false, only changes since the last call come back. A new user found by
        // onUserDataResponse triggers a full request there.
        PurchasingService.getPurchaseUpdates(false);
    }

    public void onPause()
    {
        // Nothing to do: the service answers on its own.
    }

    public void onStop()
    {
        // Nothing to do.
    }

    public void onDestroy()
    {
        // Nothing to do: the service has nothing to release.
    }

    public void buyItem(PurchaseType pType)
    {
        String sku = getSku(pType);
        // purchase returns its RequestId at once; the outcome arrives later in onPurchaseResponse
        // under that id.
        mPurchaseRequests.put(PurchasingService.purchase(sku), sku);
    }

    public boolean isPurchased(PurchaseType pType)
    {
        // False until a receipt or an ALREADY_PURCHASED answer has stored true for the product id.
        return mOwned.getBoolean(getSku(pType), false);
    }

    /**
     * Reverse lookup in SKU.data: returns the first product id whose value is the key, or null if
     * there is none.
     */
    private String getSku(PurchaseType pType)
    {
        for (Map.Entry<String, String> entry : SKU.data.entrySet())
        {
            if (entry.getValue().equals(pType.getKey()))
            {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void onUserDataResponse(UserDataResponse response)
    {
        if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL)
        {
            // Receipts belong to the store's user: for a user not seen before, forget the owned
            // products and ask for the whole history.
            String userId = response.getUserData().getUserId();
            // On the first run no user id is stored, so this branch is taken and the whole history
            // is requested.
            if (!userId.equals(mOwned.getString(USER_ID, null)))
            {
                // clear also drops the previous user's products, so only this user's receipts are
                // kept.
                mOwned.edit().clear().putString(USER_ID, userId).apply();
                PurchasingService.getPurchaseUpdates(true);
            }
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response)
    {
        // Not asked for: prices are not shown.
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response)
    {
        if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL)
        {
            for (Receipt receipt : response.getReceipts())
            {
                // A canceled receipt stores false, so isPurchased stops reporting that product.
                mOwned.edit().putBoolean(receipt.getSku(), !receipt.isCanceled()).apply();
            }
            if (response.hasMore())
            {
                // More receipts are waiting; each call fetches the next batch until hasMore is
                // false.
                PurchasingService.getPurchaseUpdates(false);
            }
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response)
    {
        // Removing the entry keeps the map from growing. The id is null when another instance made
        // the request, since the scene in front holds the only listener.
        String sku = mPurchaseRequests.remove(response.getRequestId());
        Log.d(TAG, "Purchase finished: " + response.getRequestStatus() + ", sku: " + sku);

        if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL)
        {
            Receipt receipt = response.getReceipt();
            mOwned.edit().putBoolean(receipt.getSku(), true).apply();
            // Reports to the service that the product has been delivered.
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);

            try
            {
                // A logging failure is ignored, so the purchase stays stored and the thanks are
                // still shown.
                mContext.appLogPurchase(receipt.getSku());
            }
            catch (Exception e)
            {
            }
            alert(mContext.getString(R.string.thanks_for_purchase));
        }
        else if (response.getRequestStatus() == PurchaseResponse.RequestStatus.ALREADY_PURCHASED)
        {
            mOwned.edit().putBoolean(sku, true).apply();
            mContext.showOkMessage();
        }
    }

    private void alert(String message)
    {
        AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);

        // No dialog is shown on a scene that is finishing.
        if (!mContext.isFinishing())
        {
            bld.create().show();
        }
    }
}
