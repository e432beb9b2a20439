/*
 * Drives one in-app purchase at a time through the bound billing service. startSetup binds the
 * service and sets setupDone once it connects and reports in-app support. launchPurchaseFlow
 * requires that flag, marks asyncInProgress, asks the service for a buy intent and starts it for a
 * result, keeping the request code and listener. The activity then passes its result to
 * handleActivityResult, which clears that state, parses the purchase JSON and verifies its
 * signature before reporting success. Every outcome, success or failure, reaches the caller as an
 * IabResult through the listener.
 */
package com.alvabex.pk.util.billing.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * In-app billing (billing API 3) for the shop: binds the Play store's billing service, starts the
 * purchase of one item and checks the returned purchase against the app's public key. A purchase
 * whose signature does not verify is a failure.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    // Response codes of the billing service
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // The helper's own result codes
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Helper codes are negative, so isSuccess, which tests for 0, is false for each of them.
     */
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_ERROR = -1008;

    /**
     * Version passed to both isBillingSupported and getBuyIntent.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Keys of the service's reply bundles and of the result intent's extras, read by
     * getResponseCode and handleActivityResult.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public interface OnSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Application context, used for binding and for the package name, so no activity is kept
     * between calls.
     */
    private final Context context;
    private final String signatureBase64;
    private boolean debugLog = false;
    /**
     * Becomes true only when the service has connected and accepted in-app items; a failed setup
     * leaves it false.
     */
    private boolean setupDone = false;
    /**
     * True from a started purchase until handleActivityResult or a failure path clears it; it
     * blocks a second concurrent purchase.
     */
    private boolean asyncInProgress = false;
    /**
     * Null until the service connects, and null again after it disconnects.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;

    /**
     * Request code and listener of the pending purchase; a non-null listener means a result is
     * still awaited.
     */
    private int requestCode;
    private OnPurchaseFinishedListener purchaseListener;

    /**
     * @param base64PublicKey the app's public key (Base64 X.509) that purchases are signed against
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Binds the billing service and checks that it supports in-app items; the listener gets the
     * outcome. Without a billing service on the device setup fails.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        // Only a successful setup blocks another call. After a failed setup, startSetup can run
        // again and binds a new connection.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // asInterface gives null for a null binder, which is reported as billing
                // unavailable.
                if (service == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    // Any non-OK support answer is passed to the listener as its own response
                    // code.
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                // Set before the listener runs, so the listener can start a purchase from inside
                // its callback.
                setupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // setPackage makes the service intent explicit, which bindService requires from Android
        // 5.0 on.
        serviceIntent.setPackage("com.android.vending");
        // When binding fails, no connection callback will arrive, so the listener hears of the
        // failure here, during this call.
        if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Starts buying an in-app item. The result comes through {@link #handleActivityResult}, which
     * the activity must call from its onActivityResult, or at once when the purchase cannot start.
     *
     * @param extraData the developer payload, returned with the purchase
     * @throws IllegalStateException when setup has not finished or another purchase is running
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: launchPurchaseFlow");
        }
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start launchPurchaseFlow because another async operation is in progress.");
        }
        // Set before the remote call. Each failure path below resets it, while a started purchase
        // leaves it set until its result comes.
        asyncInProgress = true;
        try {
            logDebug("Constructing buy intent for " + sku);
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            // A null reply bundle reads as response OK with no pending intent.
            PendingIntent pendingIntent = buyIntentBundle == null ? null
                    : (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // A reply that is OK but lacks the intent becomes IABHELPER_BAD_RESPONSE. For example,
            // a null bundle gives code 0 and no intent, so the listener gets -1002.
            if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
                asyncInProgress = false;
                listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK
                        ? IABHELPER_BAD_RESPONSE : response, "Unable to buy item"), null);
                return;
            }
            // Stored before the purchase screen starts, so handleActivityResult can match its
            // result to this listener.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            // An empty fill-in intent and zero flags, so the pending intent is sent unchanged.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            asyncInProgress = false;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            asyncInProgress = false;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Handles the result of a purchase started by {@link #launchPurchaseFlow}: checks the
     * purchase's signature and tells the purchase listener.
     *
     * @return true when the result belonged to that purchase
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests, or results when no purchase is waiting, return false so the
        // activity can handle them itself.
        if (purchaseListener == null || requestCode != this.requestCode) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        // The pending state is cleared before any listener call, so a listener can start the next
        // purchase at once.
        purchaseListener = null;
        asyncInProgress = false;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }

        // getExtras may be null; getResponseCode then returns OK, so the outcome rests on
        // resultCode.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Success needs both the activity result and the service's code to be OK, plus readable
        // data and a valid signature.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR,
                        "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseData);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(signatureBase64, purchaseData, dataSignature)) {
                // The parsed purchase is still passed with the failure, so the caller can see
                // which product it was.
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            // The purchase screen finished, but the service reported a non-zero code, which
            // becomes the result.
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            // Any other activity result code falls here.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "Unknown purchase response."), null);
        }
        return true;
    }

    /** The response code in a billing bundle; a bundle without one means OK. */
    private static int getResponseCode(Bundle bundle) {
        // For example, an Integer 7 gives 7 and a Long 7 gives 7. A missing key or a null bundle
        // gives 0, and any other type gives -1002.
        Object o = bundle == null ? null : bundle.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    /** Checks the purchase data's SHA1withRSA signature against the app's public key. */
    private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // below turns into false.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the exact purchase string from the intent, so that string is
            // what gets checked, not the parsed JSON.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // A key or signature that cannot be read does not verify.
            Log.e(TAG, "Purchase signature check failed", e);
            return false;
        }
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
