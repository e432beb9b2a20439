// Stand-in for the Tencent XG push SDK (not served by any registry): only what this project calls.
package com.tencent.android.tpush;

import android.content.Intent;

/** A notification that was opened (action type 0) or cleared (action type 2). */
public final class XGPushClickedResult {

    private final long msgId;
    private final String title;
    private final long actionType;
    private final String customContent;

    XGPushClickedResult(Intent intent) {
        msgId = intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0L);
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        actionType = intent.getLongExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0L);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", actionType=" + actionType
                + ", customContent=" + customContent + "]";
    }
}
