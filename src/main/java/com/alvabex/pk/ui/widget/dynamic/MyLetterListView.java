/*
 * Draws a fixed index strip, "#" then A to Z, in equal-height cells from top to bottom.
 * onTouchEvent maps the finger's y position to a cell. chooseLetter reports each newly reached
 * letter to the listener and redraws it bold in the chosen colour. Lifting or cancelling clears
 * the choice and the touch background.
 */
package com.alvabex.pk.ui.widget.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index strip beside an A-Z list: "#" and the letters A to Z, top to bottom. Touching or
 * sliding over it reports each letter reached to the listener.
 */
public class MyLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    /**
     * Array order is the drawing order, and a letter's index is also its cell number, so the 27
     * entries split the height evenly.
     */
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int CHOSEN_COLOR = 0xFF3399FF;
    private static final int TOUCH_BACKGROUND = 0x40000000;

    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Index of the letter under the finger, or -1. */
    private int chosen = -1;

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a height of 540px each of the 27 cells is 20px tall, and letter i is drawn in the
        // band from 20*i to 20*(i+1).
        float cellHeight = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        // Baseline that centres the text in its cell.
        float offset = (cellHeight - paint.descent() - paint.ascent()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean isChosen = i == chosen;
            paint.setColor(isChosen ? CHOSEN_COLOR : TEXT_COLOR);
            paint.setTypeface(isChosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(LETTERS[i], x, cellHeight * i + offset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales y to a cell number: y = 100 in a 540px strip gives 100 / 540 * 27 = 5, which is
        // "E". The cast truncates toward zero, so a touch a little above the top still gives 0
        // ("#"), while a touch below the bottom gives 27 or more.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(TOUCH_BACKGROUND);
                chooseLetter(index);
                break;
            case MotionEvent.ACTION_MOVE:
                chooseLetter(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                // Clearing chosen means the next touch reports its letter again, even if it lands
                // on the same one.
                chosen = -1;
                invalidate();
                break;
        }
        // The view claims every event, including ACTION_DOWN, so the whole slide is delivered
        // here.
        return true;
    }

    private void chooseLetter(int index) {
        // Reports only when the cell changes and the index is within 0 to 26, so sliding inside
        // one cell or past the bottom fires nothing.
        if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            invalidate();
        }
    }
}
