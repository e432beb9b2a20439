// Stand-in for the pull-to-refresh library's PullToRefreshBase (a fork of chrisbanes
// Android-PullToRefresh, not served by any registry): only what this project calls. A vertical
// layout around a refreshable view; pulling down at its start (or up at its end, as the mode
// allows) past the loading layout's height and releasing starts a refresh, which lasts until
// onRefreshComplete(). The loading layouts are the project's
// internal.GoogleStyleLoadingLayout.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.GoogleStyleLoadingLayout;
import com.handmark.pulltorefresh.library.internal.Utils;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told when a pull from the start (down) or from the end (up) starts a refresh. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 200;

    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private final T refreshableView;
    private final LoadingLayoutBase headerLayout;
    private final LoadingLayoutBase footerLayout;
    private final int loadingLayoutSize;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    private int state = STATE_RESET;
    private boolean beingDragged;
    private boolean pullFromStart;
    private float initialY;
    private float lastY;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingLayoutSize = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            // A ptrMode value past BOTH throws here; the library falls back to its default mode
            // instead.
            mode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, 1)];
        }
        headerLayout = new GoogleStyleLoadingLayout(context, a);
        footerLayout = new GoogleStyleLoadingLayout(context, a);
        a.recycle();

        // The refreshable view is built from the same XML attributes; an android:id among them
        // stays with this view, and the refreshable view gets the library's own id.
        refreshableView = createRefreshableView(context, attrs);
        if (Utils.hasAttribute(attrs, "id")) {
            refreshableView.setId(R.id.pull_to_refresh_refreshable_view);
        }

        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingLayoutSize));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingLayoutSize));
        // Both loading layouts sit just outside the visible area until a pull scrolls one in.
        setPadding(0, -loadingLayoutSize, 0, -loadingLayoutSize);
    }

    /** The scrollable view that this layout wraps, built from the layout's XML attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its very end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /** Ends a refresh: the loading layouts go back to idle and scroll out of sight. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            state = STATE_RESET;
            headerLayout.reset();
            footerLayout.reset();
            smoothScrollTo(0);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            initialY = lastY = event.getY();
            beingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            startDragIfPulled(event.getY());
        }
        return beingDragged;
    }

    /** Starts a drag once a move passes the touch slop towards an edge that may be pulled. */
    private void startDragIfPulled(float y) {
        float dy = y - lastY;
        if (Math.abs(dy) > touchSlop) {
            if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                lastY = y;
                beingDragged = true;
                pullFromStart = true;
            } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                lastY = y;
                beingDragged = true;
                pullFromStart = false;
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfPulled(event.getY());
                }
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == STATE_RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        state = STATE_RESET;
                        loadingLayout().reset();
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private LoadingLayoutBase loadingLayout() {
        return pullFromStart ? headerLayout : footerLayout;
    }

    private void pullEvent() {
        float diff = pullFromStart ? Math.min(initialY - lastY, 0) : Math.max(initialY - lastY, 0);
        int value = Math.round(diff / FRICTION);
        scrollTo(0, value);
        if (value == 0) {
            return;
        }
        LoadingLayoutBase layout = loadingLayout();
        layout.onPull(Math.abs(value) / (float) loadingLayoutSize);
        if (state != STATE_PULL_TO_REFRESH && Math.abs(value) < loadingLayoutSize) {
            state = STATE_PULL_TO_REFRESH;
            layout.pullToRefresh();
        } else if (state == STATE_PULL_TO_REFRESH && Math.abs(value) >= loadingLayoutSize) {
            state = STATE_RELEASE_TO_REFRESH;
            layout.releaseToRefresh();
        }
    }

    private void startRefreshing() {
        state = STATE_REFRESHING;
        loadingLayout().refreshing();
        smoothScrollTo(pullFromStart ? -loadingLayoutSize : loadingLayoutSize);
        if (onRefreshListener != null) {
            if (pullFromStart) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }
}
