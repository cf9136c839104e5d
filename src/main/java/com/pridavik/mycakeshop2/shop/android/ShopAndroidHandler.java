/*
 * Wraps an IabHelper to sell and check in-app items for a Scene activity. The constructor starts
 * billing setup, and its listener starts an asynchronous inventory query. mGotInventoryListener
 * then stores the result in the static mInventory and caches localized prices. buyPurchase maps a
 * PurchaseType to a SKU through SKU.data, shows a progress dialog and launches the flow.
 * mPurchaseFinishedListener then reloads the inventory, logs the purchase, thanks the user and
 * runs the stored callback. UI work is posted to the given Handler, and the hosting activity must
 * forward onActivityResult and onDestroy.
 */
package com.pridavik.mycakeshop2.shop.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.pridavik.mycakeshop2.R;
import com.pridavik.mycakeshop2.Scene;
import com.pridavik.mycakeshop2.shop.PurchaseType;
import com.pridavik.mycakeshop2.shop.SKU;
import com.pridavik.mycakeshop2.shop.android.util.IabException;
import com.pridavik.mycakeshop2.shop.android.util.IabHelper;
import com.pridavik.mycakeshop2.shop.android.util.IabResult;
import com.pridavik.mycakeshop2.shop.android.util.Inventory;
import com.pridavik.mycakeshop2.shop.android.util.Purchase;
import com.pridavik.mycakeshop2.shop.android.util.SkuDetails;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ShopAndroidHandler
{
    private String TAG = "CakePopShop";

    private final boolean CONSUME_FOR_DEBUG = false;

    /**
     * Static, so every instance shares it; it stays null until an inventory query succeeds, and
     * isPurchaseOwned returns false until then.
     */
    private static Inventory mInventory = null;
    private Scene mContext;

    private IabHelper mHelper;
    private Handler mHandler;
    private ProgressDialog mProgressDialog;
    /**
     * Localized price strings keyed by SKU id, filled by receiveItemPrices after each successful
     * asynchronous inventory query.
     */
    private final HashMap<String, String> itemsPrices = new HashMap<>();
    /**
     * Set by each buyPurchase call, replacing any earlier value, and run only after a successful
     * purchase of a SKU listed in SKU.data.
     */
    private Runnable purchaseGameCallBack = null;

    public ShopAndroidHandler(Handler uiThread, Scene context)
    {
        // Dialogs and toasts must run on the thread that owns this handler, so the billing
        // callbacks post their UI work through it.
        mHandler = uiThread;
        mContext = context;

        String base64EncodedPublicKey = mContext.getSKU().getPS();

        // In-app Billing
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(mContext, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);

        Log.d(TAG, "Starting setup.");
        // Setup finishes asynchronously, so mInventory and the cached prices are filled only after
        // both setup and the inventory query have completed.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished(IabResult result)
            {
                if (!result.isSuccess())
                {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                }
                Log.d(TAG, "Setup successful. Querying inventory.");
                try
                {
                    // Passing true also requests item details, which receiveItemPrices needs to
                    // read prices.
                    mHelper.queryInventoryAsync(true, SKU.getSKUList(), mGotInventoryListener);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // Created once here and reused by setWaitScreen for both showing and hiding.
        mProgressDialog = new ProgressDialog(mContext);
    }

    /**
     * Must be called from the activity's onActivityResult so the helper can finish a purchase
     * flow. It returns true only when the helper handled the request, and false when there is no
     * helper or the helper threw.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper != null)
        {
            try
            {
                return mHelper.handleActivityResult(requestCode, resultCode, data);
            }
            catch (Exception e)
            {
            }
        }
        return false;
    }

    /**
     * Returns null for a SKU whose details were missing from the last query, or when no query has
     * finished yet.
     */
    public String getItemPriceLocalized(String SKU)
    {
        return itemsPrices.containsKey(SKU) ? itemsPrices.get(SKU) : null;
    }

    /**
     * Runs on the helper's callback thread, so hiding the wait screen is posted to mHandler.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            Log.d(TAG, "Query inventory finished.");

            if (result.isFailure())
            {
            }
            else
            {
                Log.d(TAG, "Query inventory was successful.");

                mInventory = inventory;
                receiveItemPrices(mInventory);

                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setWaitScreen(false);
                    }
                });

                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
        }
    };

    /**
     * Walks only the SKUs listed in SKU.data; a SKU with no details in this inventory keeps any
     * price cached earlier.
     */
    private void receiveItemPrices(Inventory inventory)
    {
        Iterator<Map.Entry<String, String>> it = SKU.data.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, String> entry = it.next();
            SkuDetails skDet = inventory.getSkuDetails(entry.getKey());

            if (skDet != null)
            {
                itemsPrices.put(skDet.getSku(), skDet.getPrice());
            }
        }
    }

    /**
     * Hiding rather than dismissing keeps the dialog for reuse; onDestroy dismisses it.
     */
    void setWaitScreen(boolean set)
    {
        if (set)
        {
            mProgressDialog.setMessage("Working... Please don't leave this screen!");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
        else
        {
            mProgressDialog.hide();
        }
    }

    /**
     * Logging and the alert both happen later on the handler's thread, so this can be called from
     * billing callbacks.
     */
    void complain(final String message)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Log.e(TAG, "**** CasualWorkshop Error: " + message);
                String res = message;
                alert(res);
            }
        });
    }

    /**
     * Builds a dialog with a single OK button and shows it only while the activity is not
     * finishing. Any exception raised while showing it is swallowed.
     */
    void alert(String message)
    {
        AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);

        try
        {
            if (!mContext.isFinishing())
            {
                bld.create().show();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Releases the billing helper and dismisses the dialog; because mHelper is null afterwards,
     * onActivityResult returns false.
     */
    public void onDestroy()
    {
        try
        {
            if (mHelper != null)
                mHelper.dispose();

            mHelper = null;

            if (mProgressDialog != null)
            {
                mProgressDialog.dismiss();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * On failure it reports the error and hides the wait screen. On success it checks setup and
     * synchronously reloads the inventory so isPurchaseOwned sees the new item. For SKUs in
     * SKU.data it then logs analytics, thanks the user and runs the stored callback.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure())
            {
                complain("Error purchasing: " + result.getMessage());
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setWaitScreen(false);
                    }
                });
                return;
            }
            else
            {
                Log.d(TAG, "Purchase successful.");

                try
                {
                    mHelper.checkSetupDone("OnIabPurchaseFinishedListener");
                }
                catch (IllegalStateException e)
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast toast = Toast.makeText(mContext,
                                    mContext.getString(R.string.iab_error), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    });
                    return;
                }

                // Refresh the inventory after the purchase
                mInventory = null;
                // If this query throws, mInventory stays null and isPurchaseOwned returns false
                // until a later query succeeds.
                try
                {
                    mInventory = mHelper.queryInventory(true, SKU.getSKUList());
                }
                catch (IabException e1)
                {
                    e1.printStackTrace();
                }

                try
                {

                    if (SKU.data.containsKey(purchase.getSku()))
                    {
                        Map<String, String> params = new HashMap<>(1);
                        // The analytics event carries one parameter mapping the SKU to the
                        // purchase signature.
                        params.put(purchase.getSku(), String.valueOf(purchase.getSignature()));
                        FlurryAgent.logEvent("Purchase", params);

                        try
                        {
                            // Failures here are swallowed so the thanks dialog and callback still
                            // run.
                            mContext.appLogPurchase(purchase.getSku());
                        }
                        catch (Exception e)
                        {
                        }

                        String res = mContext.getString(R.string.thanks_for_purchase);
                        alert(res);

                        if (purchaseGameCallBack != null)
                        {
                            purchaseGameCallBack.run();
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.e(ShopAndroidHandler.class.toString(), e.toString());
                }

                // Reached for every successful purchase, including SKUs not listed in SKU.data.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setWaitScreen(false);
                    }
                });

            }
        }
    };

    /**
     * Finds the first SKU.data entry whose value equals the type's key and asks the cached
     * inventory about that SKU. For example, if one entry maps SKU X to pType.getKey(), the result
     * is mInventory.hasPurchase(X); with no matching entry or no inventory it returns false.
     */
    public boolean isPurchaseOwned(PurchaseType pType)
    {
        if (mInventory != null)
        {
            Iterator<Map.Entry<String, String>> iterator = SKU.data.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, String> entry = iterator.next();
                if (entry.getValue().equals(pType.getKey()))
                {
                    return mInventory.hasPurchase(entry.getKey());
                }
            }
        }
        return false;
    }

    public void buyPurchase(PurchaseType pType)
    {
        buyPurchase(pType, null);
    }

    /**
     * The callback is stored before the setup check, so it is replaced even when the purchase is
     * not launched.
     */
    public void buyPurchase(PurchaseType pType, Runnable onPurchaseCallBack)
    {
        purchaseGameCallBack = onPurchaseCallBack;
        try
        {
            mHelper.checkSetupDone("launchPurchaseFlow");
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast toast = Toast.makeText(mContext,
                            mContext.getString(R.string.iab_error), Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
            return;
        }

        // Only the first SKU whose value matches the type's key is launched; if none matches, no
        // dialog is shown and nothing is launched.
        Iterator<Map.Entry<String, String>> iterator = SKU.data.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getValue().equals(pType.getKey()))
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setWaitScreen(true);
                    }
                });

                Log.d(TAG, "Launching purchase flow");
                try
                {
                    // 1001 is the request code that onActivityResult later passes back to
                    // handleActivityResult.
                    mHelper.launchPurchaseFlow(mContext, entry.getKey(), 1001,
                            mPurchaseFinishedListener, "ololoTest");
                }
                catch (Exception e)
                {
                }
                break;
            }
        }
    }
}
