// Stand-in for the Play billing service interface com.android.vending.billing.IInAppBillingService (AIDL, not served by any registry): only what this project calls.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The Play store's billing service (billing API 3). Any bound binder is answered unpaid: billing is
 * supported, nothing is owned and every purchase is cancelled.
 */
public interface IInAppBillingService {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** A bundle with RESPONSE_CODE and, when it is 0 (OK), the BUY_INTENT PendingIntent to start. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    abstract class Stub {

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return new Unpaid();
        }
    }

    /** Answers for any bound billing service. */
    final class Unpaid implements IInAppBillingService {

        private static final int RESULT_OK = 0;
        private static final int RESULT_USER_CANCELED = 1;

        private Unpaid() {
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return RESULT_OK;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            // This always reports a user cancel with no BUY_INTENT. The Play service returns 0 and
            // a PendingIntent when the item can be bought.
            result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return result;
        }
    }
}
