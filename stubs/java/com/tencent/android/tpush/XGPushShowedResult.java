// Stand-in for the Tencent XG push SDK (not served by any registry): only what this project calls.
package com.tencent.android.tpush;

import android.content.Intent;

/** A notification that was shown. */
public final class XGPushShowedResult {

    private final long msgId;
    private final String title;
    private final String content;
    private final int notificationActionType;
    private final String activity;

    XGPushShowedResult(Intent intent) {
        msgId = intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0L);
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        notificationActionType = intent.getIntExtra(XGPushBaseReceiver.EXTRA_NOTIFICATION_ACTION_TYPE, 0);
        activity = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACTIVITY);
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getActivity() {
        return activity;
    }
}
