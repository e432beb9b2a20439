/*
 * Shows the time left in a countdown as hours, minutes and seconds, ticking once a second through
 * a Handler. setStartTime records the duration and the current time, then starts ticking. Each
 * tick works out the time left from the clock, so late ticks do not add up. When the time is up
 * the listener gets onFinish, and the view then hides itself and stops; a duration of zero or less
 * also hides and stops it.
 */
package com.alvabex.pk.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class TimeCountDownView extends TextView {

    /**
     * Bound to the looper of the thread that builds the view, and every tick runs there.
     */
    private Handler handler = new Handler();
    /**
     * Stops start from posting a second tick chain, and makes an already queued tick do nothing
     * after stop.
     */
    private boolean running = false;
    private long duration = 0;
    private long startTime = 0;
    private OnTimeListener timeListener = null;
    private Runnable tickRunnable = new Runnable() {
        public void run() {
            if (running) {
                updateCountdown();
                // updateCountdown stops the countdown when time is up; no tick follows then.
                if (running) {
                    handler.postDelayed(tickRunnable, 1000);
                }
            }
        }
    };

    public TimeCountDownView(Context context) {
        super(context);
        init();
    }

    public TimeCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(11)
    public TimeCountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Ticks stop on detach and reattaching does not restart them; a later start() counts
        // against the original startTime.
        running = false;
        handler.removeCallbacks(tickRunnable);
    }

    private void init() {

    }

    private void updateCountdown() {
        if (duration > 0) {
            showView();
            long nowTime 	    = System.currentTimeMillis();
            // Example: a duration of 3,725,000 ms with 0 ms elapsed gives 1 hour, 2 minutes and 5
            // seconds, shown as 01:02:05.
            long restDuration	= duration - (nowTime - startTime);
            long hour           = restDuration / (1000 * 60 * 60);
            long minutes 		= restDuration % (1000 * 60 * 60) / (1000 * 60);
            long seconds 		= restDuration % (1000 * 60) / 1000;

            // Once less than a second is left, or the time has passed and the parts are negative,
            // none is above 0 and the countdown finishes.
            if ((hour > 0) || (minutes > 0) || (seconds > 0)) {
                setText(String.format(Locale.getDefault(), "%1$02d:%2$02d:%3$02d", hour, minutes, seconds));
                notifyTick(restDuration);
                // Returns here so a running countdown is neither hidden nor stopped.
                return;
            } else {
                notifyFinished();
            }
        }

        // Reached when the countdown has finished or when duration is 0 or less; the second case
        // hides and stops without onFinish.
        hideView();
        stop();
    }

    private void notifyTick(long leftTime) {
        if (timeListener != null) {
            timeListener.onTick(leftTime);
        }
    }

    private void notifyFinished() {
        Log.d(getLogTag(), "alarmTime is up");
        if (timeListener != null) {
            timeListener.onFinish();
        }
    }

    public void setTimeListener(OnTimeListener listener) {
        this.timeListener = listener;
    }

    public void setStartTime(long duration) {
        this.duration = duration;
        // The clock starts now, so a call made while running restarts from the new duration on the
        // same tick chain.
        this.startTime = System.currentTimeMillis();

        // A duration of 0 or less starts nothing.
        if (this.duration > 0) {
            start();
        }
    }

    public void start() {
        // Repeat calls while running do nothing.
        if (!running) {
            running = true;
            handler.post(tickRunnable);
        }
    }

    public void stop() {
        if (running) {
            running = false;
            handler.removeCallbacks(tickRunnable);
        }
    }

    private String getLogTag() {
        return this.getClass().getSimpleName();
    }

    private void showView() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    private void hideView() {
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * Interface definition for a callback to be invoked when
     * time has finished.
     */
    public static interface OnTimeListener {

        /**
         * Called when time finished.
         */
        public void onFinish();

        /**
         * Called when time runs in.
         *
         * @param time The rest time.
         */
        public void onTick(long time);
    }
}
