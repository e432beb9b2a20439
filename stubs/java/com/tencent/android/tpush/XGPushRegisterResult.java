// Stand-in for the Tencent XG push SDK (not served by any registry): only what this project calls.
package com.tencent.android.tpush;

import android.content.Intent;

/** Result of a push registration: the device token and the account it was made for. */
public final class XGPushRegisterResult {

    private final String token;
    private final String account;

    XGPushRegisterResult(Intent intent) {
        token = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TOKEN);
        account = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACCOUNT);
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + ", account=" + account + "]";
    }
}
