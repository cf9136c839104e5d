package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stands in for the Google Play store's AIDL interface IInAppBillingService (in-app billing
 * version 3), written as the Java interface that the AIDL compiler would make, with only the calls
 * that the game makes. The Stub answers in the same process only: asInterface gives the local
 * interface of the binder, there is no Parcel transport.
 */
public interface IInAppBillingService extends IInterface {
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/** skusBundle holds the product ids under "ITEM_ID_LIST"; the answer has "DETAILS_LIST". */
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	/** The answer has "RESPONSE_CODE" and, when it is 0, the PendingIntent "BUY_INTENT". */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	/** The answer has the owned items, their purchase data and signatures, and a continuation token. */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			return (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
