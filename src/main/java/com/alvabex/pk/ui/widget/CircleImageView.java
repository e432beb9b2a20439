package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image, the hdodenhof CircleImageView under the project's widget package.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    /**
     * Only the constructor used by layout inflation is provided.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
