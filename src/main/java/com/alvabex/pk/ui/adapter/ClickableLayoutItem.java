package com.alvabex.pk.ui.adapter;

import android.view.View;

/**
 * Adds only a layout-id constructor to LayoutItemAdapter.
 */
public class ClickableLayoutItem extends LayoutItemAdapter implements View.OnClickListener {
    public ClickableLayoutItem(int layoutId) {
        super(layoutId);
    }
}
