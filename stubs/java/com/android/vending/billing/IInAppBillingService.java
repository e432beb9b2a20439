// Stand-in for the Play billing service interface com.android.vending.billing.IInAppBillingService (AIDL, not served by any registry): only what this project calls.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The Play store's billing service (billing API 3). A binder that is an implementation of this
 * interface in the same process (a {@link Stub}, e.g. one that a test binds) is used as it is; any
 * other binder is answered unpaid: billing is supported, nothing is owned and every purchase is
 * cancelled.
 */
public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** A bundle with RESPONSE_CODE and, when it is 0 (OK), the BUY_INTENT PendingIntent to start. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Unpaid(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** Answers for a billing service that is not a {@link Stub} of this process. */
    final class Unpaid implements IInAppBillingService {

        private static final int RESULT_OK = 0;
        private static final int RESULT_USER_CANCELED = 1;

        private final IBinder remote;

        private Unpaid(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return RESULT_OK;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return result;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
