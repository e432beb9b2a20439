/*
 * Draws a soft shadow under a one-pixel line across the top of the view. The line is painted with
 * a transparent fill, and its paint carries a shadow layer. Each setter stores one value,
 * reapplies all four to the paint, then redraws.
 */
package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ShadowView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shadowRadius = 0;
    private int shadowDx = 0;
    private int shadowDy = 0;
    private int shadowColor = 0;
    private Rect bounds = new Rect();

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initShadow();
    }

    private void initShadow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Shadow layers on shapes are not drawn under hardware acceleration on older Android
            // versions, so the view uses a software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        paint.setStyle(Paint.Style.FILL);
        // The fill is transparent, so the rect itself is not visible.
        paint.setColor(Color.TRANSPARENT);
        shadowRadius = 5;
        shadowDx = 0;
        // Radius 5 with dy 1 spreads the shadow up to five pixels around the line, shifted one
        // pixel down.
        shadowDy = 1;
        shadowColor = 0x7A000000;
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One pixel high and full width; it is set again on each draw so it follows the current
        // width.
        bounds.set(0, 0, getWidth(), 1);
        canvas.drawRect(bounds, paint);
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        // setShadowLayer takes all four values at once, so each setter passes the other stored
        // values along.
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        invalidate();
    }

    public int getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(int shadowDx) {
        this.shadowDx = shadowDx;
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        invalidate();
    }

    public int getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        invalidate();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        invalidate();
    }
}
