package com.pridavik.mycakeshop2.shop.android.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs in-app purchases through Google Play's billing service, version 3: binds to the service,
 * checks that it supports billing, reads the owned items and the products' details, and starts the
 * store's buy screen, whose answer comes back through {@link #handleActivityResult}. A purchase
 * counts only when its signature verifies against the app's public key.
 */
public class IabHelper {
	// Response codes of the billing service that this helper acts on
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// Codes of this helper, for failures that the service does not report itself
	private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	private static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final int IABHELPER_VERIFICATION_FAILED = -1003;
	private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	private static final int IABHELPER_USER_CANCELLED = -1005;
	private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	private static final String[] SERVICE_DESCRIPTIONS = { "OK", "User canceled", "Service unavailable",
			"Billing unavailable", "Item unavailable", "Developer error", "Error", "Item already owned",
			"Item not owned" };
	private static final String[] HELPER_DESCRIPTIONS = { "Remote exception", "Bad response received",
			"Purchase signature verification failed", "Send intent failed", "User cancelled",
			"Unknown purchase response" };

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	// Keys of the service's bundles and of the buy screen's result
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	private boolean mDebugLog = false;
	private final String mDebugTag = "IabHelper";

	private final Context mContext;
	private final String mSignatureBase64;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private boolean mSetupDone = false;
	private boolean mDisposed = false;

	// The purchase whose buy screen is open
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * Called when setup has finished, successfully or not
	 */
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	/**
	 * Called when an inventory query has finished; inv is null on failure
	 */
	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	/**
	 * Called when a purchase flow has finished; info is null on failure
	 */
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * @param base64PublicKey the app's public key from the store's console, base64 encoded; the
	 * signature of every purchase is checked against it
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds to the billing service and checks that it supports in-app items. The listener is
	 * called once the service answers, or at once if no billing service is installed.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (mDisposed) {
					return;
				}
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
							: mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				}
				catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				listener.onIabSetupFinished(new IabResult(response,
						mSetupDone ? "Setup successful." : "Billing v3 is not supported."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				mService = null;
			}
		};
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
				|| !mContext.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		mServiceConn = conn;
	}

	/**
	 * Unbinds from the billing service; the helper can't be used afterwards.
	 */
	public void dispose() {
		logDebug("Disposing.");
		mSetupDone = false;
		mDisposed = true;
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * @throws IllegalStateException if setup has not finished successfully
	 */
	public void checkSetupDone(String operation) {
		if (!mSetupDone) {
			logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	/**
	 * Asks the store for the item's buy screen and starts it for result on act; its answer must be
	 * passed on to {@link #handleActivityResult}. If the store refuses, the listener is called at
	 * once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		checkSetupDone("launchPurchaseFlow");
		logDebug("Constructing buy intent for " + sku);
		int response;
		String message;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			response = getResponseCode(buyIntentBundle);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			message = "Unable to buy item";
		}
		catch (RemoteException e) {
			response = IABHELPER_REMOTE_EXCEPTION;
			message = "Remote exception while starting purchase flow";
		}
		catch (IntentSender.SendIntentException e) {
			mPurchaseListener = null;
			response = IABHELPER_SEND_INTENT_FAILED;
			message = "Failed to send intent.";
		}
		logError(message + ", response: " + getResponseDesc(response));
		if (listener != null) {
			listener.onIabPurchaseFinished(new IabResult(response, message), null);
		}
	}

	/**
	 * Takes the answer of the buy screen started by {@link #launchPurchaseFlow}: checks the
	 * purchase's signature and tells the purchase listener. Returns false if the result is not the
	 * buy screen's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		checkSetupDone("handleActivityResult");

		IabResult result;
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		}
		else if (resultCode != Activity.RESULT_OK || data == null) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		}
		else {
			int response = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			logDebug("Purchase data: " + purchaseData + ", signature: " + signature);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Problem purchasing item.");
			}
			else if (purchaseData == null || signature == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchase data or signature.");
			}
			else if (!Security.verifyPurchase(mSignatureBase64, purchaseData, signature)) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			}
			else {
				try {
					purchase = new Purchase(purchaseData, signature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				}
				catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		if (result.isFailure()) {
			logError("Purchase failed: " + result);
		}
		if (listener != null) {
			listener.onIabPurchaseFinished(result, purchase);
		}
		return true;
	}

	/**
	 * Reads the owned in-app items (those whose signature verifies) and, if querySkuDetails, the
	 * details of moreSkus. Blocks: call it off the UI thread, or use {@link #queryInventoryAsync}.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		checkSetupDone("queryInventory");
		Inventory inv = new Inventory();
		try {
			int response = queryPurchases(inv);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Error refreshing inventory (querying owned items).", null);
			}
			if (querySkuDetails) {
				response = querySkuDetails(inv, moreSkus);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					throw new IabException(response, "Error refreshing inventory (querying prices of items).", null);
				}
			}
		}
		catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		}
		catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
		}
		return inv;
	}

	/**
	 * Runs {@link #queryInventory} on a background thread and calls the listener on the calling
	 * thread.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inv = null;
				try {
					inv = queryInventory(querySkuDetails, moreSkus);
				}
				catch (IabException e) {
					result = e.getResult();
				}
				final IabResult resultF = result;
				final Inventory invF = inv;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!mDisposed) {
							listener.onQueryInventoryFinished(resultF, invF);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Returns "code:description" for a response code of the service or of this helper.
	 */
	public static String getResponseDesc(int code) {
		String desc;
		if (code >= 0 && code < SERVICE_DESCRIPTIONS.length) {
			desc = SERVICE_DESCRIPTIONS[code];
		}
		else if (code <= IABHELPER_REMOTE_EXCEPTION && code > IABHELPER_REMOTE_EXCEPTION - HELPER_DESCRIPTIONS.length) {
			desc = HELPER_DESCRIPTIONS[IABHELPER_REMOTE_EXCEPTION - code];
		}
		else {
			desc = "Unknown response";
		}
		return code + ":" + desc;
	}

	// Adds the verified purchases, following continuation tokens until the list ends.
	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP,
					continueToken);
			int response = getResponseCode(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> skus = ownedItems.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
			ArrayList<String> purchaseData = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatures = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			if (skus == null || purchaseData == null || signatures == null) {
				return IABHELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < purchaseData.size(); i++) {
				if (Security.verifyPurchase(mSignatureBase64, purchaseData.get(i), signatures.get(i))) {
					inv.addPurchase(new Purchase(purchaseData.get(i), signatures.get(i)));
				}
				else {
					logError("Purchase of " + skus.get(i) + " left out: its signature does not verify.");
				}
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		}
		while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
		if (skus == null || skus.isEmpty()) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<>(skus));
		Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP,
				querySkus);
		int response = getResponseCode(skuDetails);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		ArrayList<String> details = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
		if (details == null) {
			return IABHELPER_BAD_RESPONSE;
		}
		for (String json : details) {
			inv.addSkuDetails(new SkuDetails(json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	// The service may give the code as int or long; no code means OK.
	private int getResponseCode(Bundle b) {
		if (b == null) {
			return IABHELPER_BAD_RESPONSE;
		}
		Object o = b.get(RESPONSE_CODE);
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(mDebugTag, msg);
		}
	}

	private void logError(String msg) {
		Log.e(mDebugTag, "In-app billing error: " + msg);
	}
}
