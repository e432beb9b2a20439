/*
 * A BaseItemAdapter whose onClick ignores clicks from its views.
 */
package com.alvabex.pk.ui.adapter;

import android.view.View;

public class BlankAdapter extends BaseItemAdapter {
    @Override
    public void onClick(View v) {
    }
}
