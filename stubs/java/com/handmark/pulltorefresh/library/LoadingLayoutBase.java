// Stand-in for the pull-to-refresh library's loading-layout base (a fork of chrisbanes
// Android-PullToRefresh, not served by any registry), with the methods that the project's own
// internal/GoogleStyleLoadingLayout.java overrides. PullToRefreshBase shows one above and one
// below its refreshable view and tells it the pull state.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.FrameLayout;

public abstract class LoadingLayoutBase extends FrameLayout {

    /** attrs: the PullToRefresh styled attributes of the view that shows this layout. */
    public LoadingLayoutBase(Context context, TypedArray attrs) {
        super(context);
    }

    /** Pulled by scale of the layout's height (1 = fully shown, may exceed 1). */
    public abstract void onPull(float scaleOfLayout);

    /** Back to the idle state. */
    public abstract void reset();

    /** Refreshing. */
    public abstract void refreshing();

    /** Pulled, but not far enough to refresh on release. */
    public abstract void pullToRefresh();

    /** Pulled far enough: releasing starts a refresh. */
    public abstract void releaseToRefresh();
}
