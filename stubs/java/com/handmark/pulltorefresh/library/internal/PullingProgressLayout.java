// Stand-in for the pull-to-refresh library's PullingProgressLayout (a fork of chrisbanes
// Android-PullToRefresh, not served by any registry): only what this project calls. A ring that
// fills as the list is pulled.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PullingProgressLayout extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percent;

    public PullingProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    /** 0 draws nothing, 100 or more a full ring. */
    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        float sweep = 360f * Math.max(0, Math.min(percent, 100)) / 100f;
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
