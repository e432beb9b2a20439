package com.alvabex.pk.ui.adapter;

import android.view.View;

/**
 * Item adapter whose clicks are ignored.
 */
public class NoopAdapter extends BaseItemAdapter {
    @Override
    public void onClick(View v) {
        // do nothing
    }
}
