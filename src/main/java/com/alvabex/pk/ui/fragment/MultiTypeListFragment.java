/*
 * Base for paged lists that fetch JSON and show the rows in a RecyclerView inside a
 * pull-to-refresh layout, switching between content, loading, retry and empty states. Subclasses
 * supply the URL, the adapter and parseItems. handleResponse passes each parsed page to the
 * adapter, replacing the items on the first page and appending later ones. A scroll listener
 * reports over EventBus when the first data row reaches or leaves the top and how far it has
 * moved, and FlagHolder events on EventBus toggle the optional floating button.
 */
package com.alvabex.pk.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.melnykov.fab.FloatingActionButton;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.AtTopEvent;
import com.alvabex.pk.bean.LeaveTopEvent;
import com.alvabex.pk.bean.ScrollProgressEvent;
import com.alvabex.pk.model.FlagHolder;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseItemAdapter;
import com.alvabex.pk.ui.adapter.BaseListAdapter;
import com.alvabex.pk.ui.widget.EmptyRetryLoadingChoiceView;
import com.alvabex.pk.util.AppHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class MultiTypeListFragment extends BaseListFragment {
    private static final String TAG = MultiTypeListFragment.class.getSimpleName();

    protected EmptyRetryLoadingChoiceView statusView;
    /**
     * Null unless a subclass assigns it. Every use here checks for null first.
     */
    protected FloatingActionButton fab;

    protected boolean hasHeader = false;
    protected boolean hasFooter = false;

    protected int pageIndex;
    /**
     * Top offset of the first data row right after a first page is laid out. A value of 0 means it
     * has not been measured, and no progress events are posted.
     */
    protected int firstItemTop = 0;
    protected int spanCount = 12;

    /**
     * These three event objects are reused for every post, so subscribers receive the same
     * instance each time, with progress overwritten.
     */
    protected ScrollProgressEvent scrollProgressEvent = new ScrollProgressEvent();
    protected AtTopEvent atTopEvent = new AtTopEvent();
    protected LeaveTopEvent leaveTopEvent = new LeaveTopEvent();

    protected View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            MultiTypeListFragment.this.onRefresh();
        }
    };

    @Override protected boolean isLazyEnabled() {
        return true;
    }

    @Override protected void onUserVisible() {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered from creation until destruction, so FlagHolder events reach onEventMainThread
        // while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override protected void bindViews(View root) {
        refreshLayout =
                (PullToRefreshRecyclerView) root.findViewById(R.id.ptr_recyclerview_common);
        statusView = (EmptyRetryLoadingChoiceView) root.findViewById(R.id
                .empty_retry_loading_common);
        // recyclerView is the view inside the pull-to-refresh layout, so that layout must be found
        // first.
        recyclerView = refreshLayout.getRefreshableView();
    }

    @Override protected void setupViews(View root) {
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        RecyclerView.LayoutManager layoutManager = createLayoutManager();

        recyclerView.setLayoutManager(layoutManager);


        refreshLayout.setOnRefreshListener(refreshListener);
        statusView.getRetryButton().setOnClickListener(retryClickListener);

        addItemSpacing();

        setupScrollListener();

        if (fab != null) {
            // The button gets its own scroll listener instance, which keeps its own at-top state.
            fab.attachToRecyclerView(recyclerView, null, createScrollListener());
            fab.setOnClickListener(reloadListener);

            // The button starts hidden and is shown only by showContent or a FlagHolder event.
            fab.setVisibility(View.GONE);
        }
    }

    @Override protected void showContent() {
        refreshLayout.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);

        if (fab != null) {
            if (AppHelper.isFeedbackClosed(getActivity())) {
                fab.setVisibility(View.VISIBLE);
            } else {
                fab.setVisibility(View.GONE);
            }
        }
    }

    @Override protected void showRetry() {
        refreshLayout.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        statusView.showRetry();
        statusView.setRetryText(getString(R.string.retry_text_no_data));

        if (fab != null) {
            fab.setVisibility(View.GONE);
        }
    }

    @Override protected void showEmpty() {
        refreshLayout.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        statusView.showRetry();
        statusView.setRetryText(getString(R.string.empty_text_no_data));

        if (fab != null) {
            fab.setVisibility(View.GONE);
        }
    }

    @Override protected void showLoading() {
        refreshLayout.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        statusView.showLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagHolder event) {
        int visibility = event.enabled ? View.VISIBLE : View.GONE;
        if (fab != null) {
            fab.setVisibility(visibility);
        }
    }

    /**
     * Adapter position of the first data row: 1 when a header row comes before it, otherwise 0.
     */
    private int headerCount() {
        return hasHeader ? 1 : 0;
    }

    @Override protected RecyclerView.OnScrollListener createScrollListener() {
        // Posts an event when the first item reaches or leaves the top, and the scroll progress while it is shown
        return new RecyclerView.OnScrollListener() {
            // Starts true, so scrolling while still at the top posts nothing. Only a change of
            // state posts AtTopEvent or LeaveTopEvent.
            private boolean wasAtTop = true;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.ViewHolder firstVisibleViewHolder = recyclerView
                        .findViewHolderForPosition(headerCount());
                // A row that is not bound, for example after it scrolls off screen, counts as away
                // from the top.
                boolean atTop = (firstVisibleViewHolder != null &&
                        firstVisibleViewHolder.itemView.getTop() >= 0);
                if (atTop) {
                    if (atTop != wasAtTop) {
                        EventBus.getDefault().post(atTopEvent);
                    }

                    if (firstItemTop != 0) {
                        int currentItemTop = firstVisibleViewHolder.itemView.getTop();
                        // Progress grows as the row moves up from its resting offset. With
                        // firstItemTop 200 and a current top of 50, progress is 1 - 50/200 = 0.75,
                        // and it is capped at 1.
                        scrollProgressEvent.progress = Math.min(1.0,
                                (1.00 - currentItemTop * 1.00 / firstItemTop));
                        EventBus.getDefault().post(scrollProgressEvent);
                    }

                } else if (atTop != wasAtTop) {
                    EventBus.getDefault().post(leaveTopEvent);
                }
                wasAtTop = atTop;
            }

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        };
    }

    @Override protected void resetPaging() {
        super.resetPaging();
    }

    protected abstract List<AdapterItem> parseItems(JSONObject json);

    @Override protected void handleResponse(JSONObject json) {

        Log.i(getTitle(), "response json->" + json.toString());

        // Skips all view work once the activity is gone, and loading then stays set.
        if (isActivityDestroyed()) {
            return;
        }

        // Stops the pull-to-refresh indicator before parsing, so it ends even when parsing yields
        // nothing.
        refreshLayout.onRefreshComplete();
        List<AdapterItem> items = parseItems(json);
        if (items != null && !items.isEmpty()) {
            if (isFirstPage()) {
                adapter.setItems(items);
            } else {
                adapter.appendItems(items);
            }
            showContent();

            // Only a first page starts with the first item at rest; a later one may find it
            // scrolled.
            if (isFirstPage()) {
                recordFirstItemTop();
            }
        } else {
            // An empty or failed later page leaves the rows already shown untouched.
            if (isFirstPage()) {
                showEmpty();
            }
        }

        // Cleared on every path past the destroyed-activity check.
        loading = false;
    }

    protected void recordFirstItemTop() {
        // Posted so the offset is read after the RecyclerView lays out the new items. If the row
        // is not bound at that point, firstItemTop keeps its old value.
        recyclerView.post(new Runnable() {
            @Override public void run() {
                RecyclerView.ViewHolder firstVisibleViewHolder =
                        recyclerView.findViewHolderForPosition(headerCount());
                if (firstVisibleViewHolder != null) {
                    firstItemTop = firstVisibleViewHolder.itemView.getTop();
                }
            }
        });
    }

    @Override protected abstract BaseListAdapter createAdapter();

    protected void addFooterItem(List<AdapterItem> items) {
        AdapterItem item = new AdapterItem();
        // View type 8 with no data is the footer row type used here.
        item.viewType = 8;
        item.data = null;
        items.add(item);
    }

    @Override protected abstract String getUrl();

    /**
     * Hook called by the reload listener. It does nothing here, so clicking the floating button
     * has no effect unless a subclass overrides this.
     */
    protected void onRefresh() {

    }

    @Override protected RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every branch returns spanCount, so each row spans the full grid width whatever
                // hasHeader and hasFooter are.
                if (position != 0) {
                    if (hasHeader && (position == 1 || hasFooter && position == 2)) {
                        return spanCount;
                    } else if (hasFooter && position == 1) {
                        return spanCount;
                    }
                } else {
                    return spanCount;
                }
                return spanCount;
            }
        });

        return layoutManager;
    }

    @Override protected void onParseData(JSONObject json) {
        // The cast requires the adapter from createAdapter to be a BaseItemAdapter.
        AppHelper.loadAds(getActivity(), (BaseItemAdapter) adapter, json);
    }

}
