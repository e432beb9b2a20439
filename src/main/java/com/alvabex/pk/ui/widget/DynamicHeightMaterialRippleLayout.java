package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.balysv.materialripple.MaterialRippleLayout;

/**
 * Ripple frame around one tile of the function grid; the tile's height follows its
 * RoundedDynamicHeightImageView, and this layout wraps it.
 */
public class DynamicHeightMaterialRippleLayout extends MaterialRippleLayout {

    /**
     * Adds nothing to MaterialRippleLayout; only the inflation constructor is provided.
     */
    public DynamicHeightMaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
