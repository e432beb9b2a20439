// Stand-in for the Tencent XG push SDK (not served by any registry): only what this project calls.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Push registration and notification clicks. The stand-in has no push server: registration
 * succeeds locally with a token kept on the device and is reported to the app's push receiver.
 */
public final class XGPushManager {

    private static final String TAG = "XGPushManager";

    private XGPushManager() {
    }

    /**
     * The notification click that started this activity, or null when it was not started from one.
     * A click is an intent with extra "com.tencent.android.tpush.feedback_type" = "clicked" (see
     * {@link XGPushBaseReceiver}).
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !XGPushBaseReceiver.TYPE_CLICKED.equals(intent.getStringExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE))) {
            return null;
        }
        return new XGPushClickedResult(intent);
    }

    public static void registerPush(Context context, String account) {
        Intent feedback = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        feedback.setPackage(context.getPackageName());
        feedback.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.TYPE_REGISTER);
        feedback.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        feedback.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, getToken(context));
        feedback.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account);
        context.sendBroadcast(feedback);
    }

    /** Ends the registration; reported to the app's push receiver like a registration. */
    public static void unregisterPush(Context context) {
        Intent feedback = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        feedback.setPackage(context.getPackageName());
        feedback.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.TYPE_UNREGISTER);
        feedback.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(feedback);
    }

    /**
     * Only logs here; the real SDK starts its push service.
     */
    public static void startPushService(Context context) {
        Log.d(TAG, "push service started; no push server to connect to");
    }

    private static synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
