/*
 * Measures every child to this view's width and lays the visible ones in a row, so screen n begins
 * at x = n × width and showing it means scrolling there. onInterceptTouchEvent takes a drag from
 * the children once it is clearly horizontal; onTouchEvent then moves the content with the finger
 * and, on release, chooses a screen from fling speed or the nearest position. snapToScreen
 * animates the move through the Scroller, which computeScroll advances on each frame.
 */
package com.alvabex.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side as screens, each as wide as this view, and shows one at a time.
 * A horizontal drag, or snapToScreen, scrolls to another screen; the listener set with
 * setOnScrollToScreen hears each change of screen.
 */
public class ScrollLayout extends ViewGroup {

    public interface OnScrollListener {
        void onScreenChanged(int whichScreen);
    }

    /** Fling speed, in px per second, that moves one screen on however short a drag. */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Distance in pixels a finger may move before the gesture counts as a drag.
     */
    private final int touchSlop;

    private int curScreen = 0;
    private boolean dragging = false;
    private float lastMotionX;
    private float downX;
    private float downY;

    private OnScrollListener onScrollListener;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollToScreen(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public int getCurScreen() {
        return curScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is forced to this view's; height follows the child's own layout height within
            // this view's limits.
            child.measure(childWidthSpec,
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
        // Keeps the current screen in view after a size change.
        scrollTo(curScreen * width, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Gone children take no slot, so the next child moves left into their place.
            if (child.getVisibility() != View.GONE) {
                child.layout(childLeft, 0, childLeft + width, height);
                childLeft += width;
            }
        }
    }

    /**
     * Scrolls to the screen, clamped to the existing ones, and tells the listener when the screen
     * changes.
     */
    public void snapToScreen(int whichScreen) {
        // Out-of-range values are clamped: with 3 children, 5 becomes 2 and -1 becomes 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        if (delta != 0) {
            // Duration is 2 ms per pixel: from scrollX 900 to screen 2 at width 720 moves 540 px
            // in 1080 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            invalidate();
        }
        // The listener hears only a change of index, not a snap back to the same screen.
        if (whichScreen != curScreen) {
            curScreen = whichScreen;
            if (onScrollListener != null) {
                onScrollListener.onScreenChanged(curScreen);
            }
        }
    }

    private void snapToDestination() {
        int width = getWidth();
        // Rounds to the nearest screen: scrollX 1000, width 720 gives (1000 + 360) / 720 = 1.
        // Before layout the width is 0 and the screen stays.
        snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : curScreen);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Asks for another frame until the Scroller reports the animation done.
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastMotionX = ev.getX();
                downY = ev.getY();
                // A touch during an animation is taken at once so the moving content can be
                // caught.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Only horizontal moves past the slop steal the gesture; vertical ones stay with
                // the children.
                if (getChildCount() > 1 && dx > touchSlop && dx > dy) {
                    dragging = true;
                    // Dragging starts from here, so the content does not jump by the slop
                    // distance.
                    lastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // Stops the animation where it is, so the finger picks up the content in
                    // place.
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                int target = getScrollX() + (int) (lastMotionX - x);
                lastMotionX = x;
                // Follows the finger: from lastMotionX 300 to x 280 scrolls 20 px right, held
                // between the first and last screen.
                scrollTo(Math.max(0, Math.min(target, maxScroll)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second; a positive value means the finger moved right,
                // towards the previous screen.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY && curScreen > 0) {
                    snapToScreen(curScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
                    snapToScreen(curScreen + 1);
                } else {
                    snapToDestination();
                }
                // A new tracker is obtained on the next gesture.
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        // Returns true for every event, down included, so the rest of the gesture keeps coming
        // here.
        return true;
    }
}
