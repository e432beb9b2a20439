/*
 * Draws a flat two-color bar in place of the stock ProgressBar look, filled from the left in
 * proportion to the value given to setProgress out of a fixed 100.
 */
package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private int backgroundColor = 0xffe0f0ef;
    private int progressColor = 0xff00b5b6;

    /**
     * Kept here and not in the superclass, so only setProgress changes the drawing and maxProgress
     * stays 100.
     */
    private float progress = 0;
    private float maxProgress = 100;

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Makes sure onDraw runs for this view.
        setWillNotDraw(false);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        // The fill width is progress / 100 of the view plus 3 pixels: on a 200-pixel bar, 50 ends
        // at 103 and 0 still shows a 3-pixel strip.
        canvas.drawRect(0, 0, progress / maxProgress * getWidth() + 3, getHeight(), progressPaint);
    }

}
