package com.alvabex.pk.ui.widget.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The "more" button image of the arena and tournament rows; holders set its click listener and
 * tags and anchor the row popup to it.
 */
public class DynamicImageView extends ImageView {

    /**
     * This is the only constructor, so the view can only be inflated from a layout.
     */
    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
