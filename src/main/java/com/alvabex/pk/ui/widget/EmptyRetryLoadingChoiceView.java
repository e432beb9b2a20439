package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Status area shown in place of a list: either a loading spinner or a tappable retry text (also
 * used for the empty state, which differs only in its text).
 */
public class EmptyRetryLoadingChoiceView extends FrameLayout {
    private final ProgressBar loadingView;
    private final TextView retryView;

    public EmptyRetryLoadingChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        // Both children sit centred in the same place; only one is visible at a time.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        retryView = new TextView(context);
        // 16 dp, e.g. 48 pixels at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        retryView.setPadding(padding, padding, padding, padding);
        retryView.setGravity(Gravity.CENTER);
        // The caller sets the click listener through getRetryButton().
        retryView.setClickable(true);
        addView(retryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // A new view starts in the loading state.
        showLoading();
    }

    /**
     * The view that restarts the load when tapped.
     */
    public View getRetryButton() {
        return retryView;
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
    }

    public void showRetry() {
        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
    }

    /**
     * Used for both the retry and the empty message.
     */
    public void setRetryText(String text) {
        retryView.setText(text);
    }
}
