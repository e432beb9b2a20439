/*
 * A BaseItemAdapter whose onClick reads the clicked view's context and id but starts no action.
 */
package com.alvabex.pk.ui.adapter;

import android.content.Context;
import android.view.View;

public class IdleAdapter extends BaseItemAdapter {
    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int vid = v.getId();
    }
}
