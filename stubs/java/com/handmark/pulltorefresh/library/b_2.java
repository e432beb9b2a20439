// Stand-in for the pull-to-refresh library's loading-layout base (a fork of chrisbanes
// Android-PullToRefresh, not served by any registry), kept under the name b_2 and with the method
// names that the project's own internal/c.java overrides. PullToRefreshBase shows one above and one
// below its refreshable view and tells it the pull state.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.FrameLayout;

public abstract class b_2 extends FrameLayout {

    /** attrs: the PullToRefresh styled attributes of the view that shows this layout. */
    public b_2(Context context, TypedArray attrs) {
        super(context);
    }

    /** Pulled by scale of the layout's height (1 = fully shown, may exceed 1). */
    public abstract void a(float scaleOfLayout);

    /** Back to the idle state. */
    public abstract void b();

    /** Refreshing. */
    public abstract void c();

    /** Pulled, but not far enough to refresh on release. */
    public abstract void d();

    /** Pulled far enough: releasing starts a refresh. */
    public abstract void e();
}
