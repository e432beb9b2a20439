package com.alvabex.pk.ui.adapter;

import android.view.View;

/**
 * Adds only a layout-id constructor to ItemClickListener.
 */
public class ClickableLayoutItem extends ItemClickListener implements View.OnClickListener {
    public ClickableLayoutItem(int layoutId) {
        super(layoutId);
    }
}
