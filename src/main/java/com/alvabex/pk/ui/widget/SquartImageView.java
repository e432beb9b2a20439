/*
 * Forces a square image view whose side is the width it is offered.
 */
package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquartImageView extends ImageView {

    public SquartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = getDefaultSize(0,
                widthMeasureSpec);
        final int height = getDefaultSize(0,
                heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The measured width becomes an exact spec for both sides, so a view offered EXACTLY 200
        // wide ends up 200x200 whatever height it is given. getDefaultSize gives 0 when the spec
        // is UNSPECIFIED.
        final int imageWidthSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(imageWidthSpec, imageWidthSpec);
    }
}
