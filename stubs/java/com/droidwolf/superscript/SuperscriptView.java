// Stand-in for droidwolf SuperscriptView (not served by any registry): only what this project
// calls. A corner badge: a filled triangle in the top-right corner with its text.
package com.droidwolf.superscript;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SuperscriptView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String text = "";

    public SuperscriptView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperscriptView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fillPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, fillPaint);
        canvas.drawText(text, w * 0.68f, h * 0.32f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
