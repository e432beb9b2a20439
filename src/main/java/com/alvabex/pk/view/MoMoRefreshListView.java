/*
 * Builds a header row of a progress bar, a status text and a cancel button in code, and hides it
 * above the first row with a negative top padding equal to its measured height. onTouchEvent turns
 * the finger's travel into four states (done, pull, release, refreshing) and slides the header
 * down by changing that padding; updateHeader turns each state into visibility, text and, for done
 * and refreshing, padding. Once refreshing, touches no longer change the state: only
 * onRefreshComplete returns it to done.
 */
package com.alvabex.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvabex.pk.R;

/**
 * A ListView with a pull-down header. Pulling the top of the list down past the header's height
 * and releasing calls OnRefreshListener.onRefresh(); the header then shows progress and a cancel
 * button, which calls OnCancelListener.onCancel(), until onRefreshComplete() hides it.
 */
public class MoMoRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Only onTouchEvent moves between the first three; refreshing is entered on release and left
     * only through onRefreshComplete.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /** Finger distance per pixel of header shown. */
    private static final float PULL_RATIO = 2f;

    private LinearLayout headerView;
    private ProgressBar headerProgress;
    private TextView headerText;
    private TextView cancelButton;
    /**
     * Taken in init before updateHeader hides the progress bar and cancel button, so it counts all
     * three children at their visible size.
     */
    private int headerHeight;

    private int state = STATE_DONE;
    /** Y of the touch where the pull started, or -1 when no pull is tracked. */
    private float startY = -1;

    private OnRefreshListener onRefreshListener;
    private OnCancelListener onCancelListener;

    public MoMoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 12 dp in pixels, used as the padding around the text and the cancel label.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);

        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerView.addView(headerProgress);

        headerText = new TextView(context);
        headerText.setPadding(padding, padding, padding, padding);
        headerView.addView(headerText);

        cancelButton = new TextView(context);
        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setPadding(padding, padding, padding, padding);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does not end the refresh; the listener must still call onRefreshComplete
                // to hide the header.
                if (state == STATE_REFRESHING && onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
        headerView.addView(cancelButton);

        // The header is not yet attached, so it is measured with no size limits to learn the
        // height it needs.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        updateHeader();
        // Added after updateHeader has given it the hiding padding, and as a non-selectable row.
        addHeaderView(headerView, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    /**
     * Ends a refresh: the header is hidden again and a new pull may start.
     */
    public void onRefreshComplete() {
        state = STATE_DONE;
        updateHeader();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, the header stays fully shown and touches scroll the list as usual.
        if (state != STATE_REFRESHING) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can only start when the header row is the first visible one;
                    // otherwise -1 marks no pull.
                    startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Scrolling the list back to the top mid-gesture starts the pull from the
                    // current point.
                    if (startY < 0 && getFirstVisiblePosition() == 0) {
                        startY = ev.getY();
                    }
                    if (startY >= 0) {
                        // The header follows at half the finger's speed: a 120 px drag gives 60;
                        // with headerHeight 48 that is release, padding 12.
                        int offset = (int) ((ev.getY() - startY) / PULL_RATIO);
                        if (offset > 0) {
                            state = offset >= headerHeight ? STATE_RELEASE : STATE_PULL;
                            updateHeader();
                            headerView.setPadding(0, offset - headerHeight, 0, 0);
                            // Keeps the list anchored at the header while its padding grows.
                            setSelection(0);
                            // Consumed, so the list does not also scroll under the pull.
                            return true;
                        } else if (state != STATE_DONE) {
                            state = STATE_DONE;
                            updateHeader();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    if (state == STATE_RELEASE) {
                        state = STATE_REFRESHING;
                        updateHeader();
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    } else if (state == STATE_PULL) {
                        state = STATE_DONE;
                        updateHeader();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void updateHeader() {
        boolean refreshing = state == STATE_REFRESHING;
        headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_RELEASE:
                headerText.setText(R.string.refresh_list_release);
                break;
            case STATE_REFRESHING:
                headerText.setText(R.string.refresh_list_loading);
                // Refreshing shows the header at its full height.
                headerView.setPadding(0, 0, 0, 0);
                break;
            case STATE_PULL:
                headerText.setText(R.string.refresh_list_pull);
                break;
            default:
                headerText.setText(R.string.refresh_list_pull);
                // Done hides the header; pull and release leave the padding to onTouchEvent.
                headerView.setPadding(0, -headerHeight, 0, 0);
                break;
        }
    }
}
