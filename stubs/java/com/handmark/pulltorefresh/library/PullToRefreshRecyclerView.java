// Stand-in for the pull-to-refresh library's PullToRefreshRecyclerView (a fork of chrisbanes
// Android-PullToRefresh with a RecyclerView variant, not served by any registry): only what this
// project calls. Its refreshable view is the project's MyRecyclerView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.alvabex.pk.ui.widget.MyRecyclerView;

public class PullToRefreshRecyclerView extends PullToRefreshBase<MyRecyclerView> {

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MyRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new MyRecyclerView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}
