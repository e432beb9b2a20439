package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alvabex.pk.view.RoundImageView;

/**
 * RoundImageView whose measured height follows its width by a ratio.
 */
public class RoundedDynamicHeightImageView extends RoundImageView {

    private double heightRatio;

    public RoundedDynamicHeightImageView(Context context) {
        super(context);
    }

    public RoundedDynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedDynamicHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the height ratio, the measured height being the view width times this ratio.
     * So, for example, if the image's height is same as the width you
     * should set the ratio to 1, if the height is half the width set it to 0.5,
     * if it's double the width set it to 2, etc.
     *
     * @param ratio Set the ratio to -1 to set the view to it's default size,
     *              ignoring the custom measuring.
     */
    public void setHeightRatio(double ratio) {
        // Layout is only requested again when the ratio actually changes.
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any ratio of zero or less, including the initial 0 and the documented -1, falls back to
        // normal measuring. For example, width 300 and ratio 0.5 give height 150, and the cast
        // drops any fraction.
        if (heightRatio > 0.0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int)(width * heightRatio);
            setMeasuredDimension(width, height);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
