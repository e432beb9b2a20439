// Stand-in for the Tencent XG push SDK (not served by any registry): only what this project calls.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's push receiver. The push service reports to it with broadcasts to the app's own package:
 * {@link #ACTION_FEEDBACK} for registration results and for notifications shown or clicked (extra
 * "com.tencent.android.tpush.feedback_type" = register / unregister / showed / clicked), and
 * {@link #ACTION_PUSH_MESSAGE} for text messages. Each is handed to the matching callback. The
 * stand-in service itself reports only registration ({@link XGPushManager#registerPush},
 * {@link XGPushManager#unregisterPush}); the other
 * broadcasts carry the extras named below.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

    static final String EXTRA_FEEDBACK_TYPE = "com.tencent.android.tpush.feedback_type";
    static final String EXTRA_ERROR_CODE = "com.tencent.android.tpush.error_code";
    static final String EXTRA_TOKEN = "com.tencent.android.tpush.token";
    static final String EXTRA_ACCOUNT = "com.tencent.android.tpush.account";
    static final String EXTRA_MSG_ID = "com.tencent.android.tpush.msg_id";
    static final String EXTRA_TITLE = "com.tencent.android.tpush.title";
    static final String EXTRA_CONTENT = "com.tencent.android.tpush.content";
    static final String EXTRA_CUSTOM_CONTENT = "com.tencent.android.tpush.custom_content";
    static final String EXTRA_ACTIVITY = "com.tencent.android.tpush.activity";
    static final String EXTRA_NOTIFICATION_ACTION_TYPE = "com.tencent.android.tpush.notification_action_type";
    static final String EXTRA_ACTION_TYPE = "com.tencent.android.tpush.action_type";

    static final String TYPE_REGISTER = "register";
    static final String TYPE_UNREGISTER = "unregister";
    static final String TYPE_SHOWED = "showed";
    static final String TYPE_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent));
        } else if (ACTION_FEEDBACK.equals(action)) {
            String type = intent.getStringExtra(EXTRA_FEEDBACK_TYPE);
            if (TYPE_REGISTER.equals(type)) {
                onRegisterResult(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0), new XGPushRegisterResult(intent));
            } else if (TYPE_UNREGISTER.equals(type)) {
                onUnregisterResult(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0));
            } else if (TYPE_SHOWED.equals(type)) {
                onNotifactionShowedResult(context, new XGPushShowedResult(intent));
            } else if (TYPE_CLICKED.equals(type)) {
                onNotifactionClickedResult(context, new XGPushClickedResult(intent));
            }
        }
    }

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    /**
     * This stub's onReceive never calls this or onDeleteTagResult; the real SDK reports tag
     * results here.
     */
    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
