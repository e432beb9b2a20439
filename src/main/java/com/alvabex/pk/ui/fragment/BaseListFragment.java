/*
 * Base for paged lists that are loaded by HTTP POST and shown in a pull-to-refresh RecyclerView,
 * with a shared view that shows a loading, retry or empty state in the list's place. loadIfVisible
 * starts a load only when the view exists, the fragment is visible and nothing is loaded yet.
 * loadData cancels any pending request, builds a form POST from buildParams and a set of headers,
 * and enqueues it. On success the callback picks the pull mode from the response flags and passes
 * the JSON to handleResponse, which replaces the items for page 0 and appends them for later
 * pages. On error the page counter is rolled back. loading, currentPage and hasNextPage are shared
 * by all these steps.
 */
package com.alvabex.pk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.ui.adapter.BaseListAdapter;
import com.alvabex.pk.ui.adapter.LayoutItemAdapter;
import com.alvabex.pk.ui.decoration.SpacingItemDecoration;
import com.alvabex.pk.ui.widget.EmptyRetryLoadingChoiceView;
import com.alvabex.pk.ui.widget.MyRecyclerView;
import com.alvabex.pk.util.AppHelper;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseListFragment extends BaseFragment {
    private static final String TAG = BaseListFragment.class.getSimpleName();
    protected PullToRefreshRecyclerView refreshLayout;
    protected EmptyRetryLoadingChoiceView emptyView = null;
    protected BaseListAdapter adapter = null;
    protected MyRecyclerView recyclerView;
    protected Request request = null;
    /**
     * Last visibility seen by setUserVisibleHint; it is compared with the new value so that
     * onUserVisible fires only on a change from false to true.
     */
    protected boolean userVisible = false;
    /**
     * True from loadData until either callback clears it. loadIfVisible will not start a load
     * while it is set, but refresh, retry and the pull handlers call loadData directly regardless.
     */
    protected boolean loading = false;
    /**
     * Set from the response's hasNextPage flag in both dataCallback and parseList; pull-up
     * requests another page only while it is true.
     */
    protected boolean hasNextPage = false;
    /**
     * Taken from the response's enablePullStart flag, true when the flag is absent, and combined
     * with hasNextPage to choose the pull mode.
     */
    protected boolean enablePullStart = true;
    /**
     * Zero-based page index sent as the "p" parameter; page 0 replaces the list and higher pages
     * append to it.
     */
    protected int currentPage = 0;
    /**
     * Set only after super.onViewCreated has run bindViews and setupViews, so a load can never
     * start before the adapter is attached.
     */
    protected boolean viewCreated = false;
    protected int loadCount = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With lazy loading off, the fragment marks itself visible at once, so it loads as soon as
        // the activity exists instead of waiting for a pager to show it.
        if (!isLazyEnabled()) {
            setUserVisibleHint(true);
        }


        // The loading state is shown before loadIfVisible, so a lazy fragment that is still hidden
        // keeps its spinner until it becomes visible and loads.
        showLoading();
        loadIfVisible();
    }

    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("p", String.valueOf(currentPage));
        params.put("uuid", AppHelper.getDeviceUuid(getActivity()));
        // uid and username are sent only for a logged-in Parse user; buildRequest later skips any
        // entry whose key or value is null.
        if (ParseUser.getCurrentUser() != null) {
            params.put("uid", ParseUser.getCurrentUser().getObjectId());
            params.put("username", ParseUser.getCurrentUser().getUsername());
        }
        return params;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            Analytics.cancel(request);
            request = null;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every call, after super has stored the new hint. Before the view exists it does
        // nothing because viewCreated is false, and onActivityCreated calls it again later.
        loadIfVisible();
        if (userVisible != isVisibleToUser) {
            userVisible = isVisibleToUser;
            if (isVisibleToUser) {
                onUserVisible();
            }
        }
    }


    protected abstract boolean isLazyEnabled();

    protected abstract String getUrl();

    protected abstract void onUserVisible();

    @Override
    protected void bindViews(View rootView) {
        refreshLayout = (PullToRefreshRecyclerView) rootView.findViewById(R.id.ptr_recyclerview_common);
        emptyView = (EmptyRetryLoadingChoiceView) rootView.findViewById(R.id.empty_retry_loading_common);
        // The list is the pull-to-refresh widget's inner RecyclerView, so the adapter, layout
        // manager and decorations are set on it and not on refreshLayout.
        recyclerView = refreshLayout.getRefreshableView();
    }

    public MyRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void setupViews(View rootView) {
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(createLayoutManager());
        refreshLayout.setOnRefreshListener(refreshListener);
        emptyView.getRetryButton().setOnClickListener(retryClickListener);

        addItemSpacing();
        setupScrollListener();
    }


    protected void setupScrollListener() {
        // A subclass that returns a listener from createScrollListener gets it installed; the
        // default null leaves the list without one.
        if (createScrollListener() != null)
            recyclerView.setOnScrollListener(createScrollListener());
    }

    protected RecyclerView.OnScrollListener createScrollListener() {
        return null;
    }

    protected BaseListAdapter createAdapter() {
        return new LayoutItemAdapter(
             1
        );
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    protected void addItemSpacing() {
        // Both spacings come from dimension resources, converted to whole pixels by
        // getDimensionPixelOffset.
        int horizontalSpacing = getResources().getDimensionPixelOffset(R.dimen.item_horizontal_spacing);
        int verticalSpacing = getResources().getDimensionPixelOffset(R.dimen.item_vertical_spacing);

        SpacingItemDecoration spacingDecoration = new SpacingItemDecoration(RecyclerView.VERTICAL, horizontalSpacing, verticalSpacing, true);
        recyclerView.addItemDecoration(spacingDecoration);
    }


    protected void loadIfVisible() {
        String p0 = "[isViewCreated:" + viewCreated + "]";
        String p1 = "[isVisibleToUser:" + getUserVisibleHint() + "]";
        String p2 = "[isLoading:" + loading + "]";
        String p3 = "[hasLoadedData:" + hasData() + "]";
        Log.i(getTitle(), p0 + p1 + p2 + p3);
        // Example: a visible fragment with a created view and an empty adapter loads; the same
        // fragment with items already shown, or with a load in flight, does nothing.
        if (viewCreated && getUserVisibleHint() && !loading) {
            if (!hasData()) {
                loadData();
            }
        }

    }

    protected void loadData() {
        Log.i(getTitle(), "Start load data");

        // Set before the request is enqueued, so a visibility change that arrives in between
        // cannot start a second load through loadIfVisible.
        loading = true;
        // cancel the previous request, then send a new one to the server
        if (request != null) {
            Analytics.cancel(request);
        }
        // Only the newest call is kept, so that onDestroy and the next loadData can cancel it.
        request = buildRequest();
        Analytics.enqueue(request, dataCallback, errorCallback);
        Log.d(getTitle(), "currentPage:" + currentPage);

    }

    protected Request buildRequest() {
        String url = getUrl();
        FormEncodingBuilder encodingBuilder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : buildParams().entrySet()) {
            // Entries with a null key or value are left out of the form body.
            if (entry != null && entry.getKey() != null && entry.getValue() != null)
                encodingBuilder.add(entry.getKey(), entry.getValue());
        }
        String basicAuth = Credentials.basic("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
        Request.Builder builder = new Request.Builder();
        // The session token header is sent only for a logged-in user whose token is non-null.
        if (ParseUser.getCurrentUser() != null) {
            String sessionToken = ParseUser.getCurrentUser().getSessionToken();
            if (sessionToken != null) {
                builder.header("X-Parse-Session-Token", sessionToken);
            }
        }
        // Every request carries a fixed HTTP Basic Authorization header, built above with
        // Credentials.basic.
        builder.header("Authorization", basicAuth);
        // Requires an attached fragment: the context is dereferenced below for the package name.
        Context context = getContext();
        int versionCode = AppHelper.getAppVersionCode(context);
        String androidId = AppHelper.getAndroidId(context);
        String lang = AppHelper.getLanguage(context);
        builder.header("VersionCode", String.valueOf(versionCode));
        builder.header("AndroidID", androidId);
        builder.header("lang", lang);
        builder.header("pkg", context.getPackageName());
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        // The installation id header is added only when the id is neither null nor empty.
        if (!AppHelper.isNullOrEmpty(installationId)) {
            builder.header("X-Parse-Installation-Id", installationId);
        }
        return builder
          .tag(getRequestTag())
          .url(url)
          .post(encodingBuilder.build())
          .build();
    }

    protected String getRequestTag() {
        return getClass().getName();
    }

    protected boolean isFirstPage() {
        return currentPage == 0;
    }

    protected void resetPaging() {
        currentPage = 0;
        hasNextPage = false;
    }

    protected boolean hasData() {
        // Counts items through the RecyclerView's own adapter, so it is false before setupViews
        // has run and whenever the list is empty.
        return recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter()
          .getItemCount() > 0;
    }

    protected void showContent() {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    protected void showLoading() {
        refreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showLoading();
    }

    protected void showRetry() {
        refreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showRetry();
        emptyView.setRetryText(getString(R.string.retry_text_no_data));
    }

    /**
     * Uses the same retry layout as showRetry but with the no-data text, so the retry button also
     * reloads from the empty state.
     */
    protected void showEmpty() {
        refreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showRetry();
        emptyView.setRetryText(getString(R.string.empty_text_no_data));
    }

    /**
     * Hook that gets the whole response after a successful parse, for subclasses that read extra
     * fields; it does nothing by default.
     */
    protected void onParseData(JSONObject object) {

    }

    private boolean appendItem(JSONObject jsonObject, List<JSONObject> list) {
        // Entries of the data array that are not JSON objects reach here as null from
        // optJSONObject and are added to the list as null items.
        return list.add(jsonObject);
    }


    /**
     * Subclasses return a positive value to hold back the display of a first page; 0 shows it at
     * once.
     */
    protected int getDelayMillis() {
        return 0;
    }

    protected boolean hasDelay() {
        return getDelayMillis() > 0;
    }

    /**
     * isRefreshing must be read before onRefreshComplete() below, which ends the refresh state.
     */
    protected void handleResponse(JSONObject response) {
        boolean isRefreshing = refreshLayout.isRefreshing();
        refreshLayout.onRefreshComplete();
        loading = false;
        final List<JSONObject> items = parseList(response);
        if (items != null && !items.isEmpty()) {
            if (isFirstPage()) {
                // The delay applies only to a first page that was not started by a pull. The early
                // return means showContent runs inside the posted task, after the items have been
                // set.
                if (!isRefreshing && hasDelay()) {
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setItems(items);
                            showContent();
                        }
                    }, getDelayMillis());
                    return;
                }
                adapter.setItems(items);
            }
            else {
                adapter.appendItems(items);
                // After appending a page, the list is scrolled 50 pixels further.
                recyclerView.scrollBy(0, 50);
            }
            showContent();
        }
        else {
            // An empty or failed later page leaves the items already shown as they are, and
            // currentPage is not stepped back; only page 0 switches to the empty view.
            if (isFirstPage()) {
                showEmpty();
            }
        }
    }

    protected List<JSONObject> parseList(JSONObject response) {
        try {
            int status = response.optInt("status");
            // Only status 1 counts as success. Any other status, a missing data array or a thrown
            // exception returns null, which handleResponse treats like an empty list.
            if (status == 1) {
                hasNextPage = response.optBoolean("hasNextPage");
                JSONArray jsonArray = response.getJSONArray("data");
                int count = jsonArray.length();
                List<JSONObject> tempList = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    if (!appendItem(jsonArray.optJSONObject(i), tempList))
                        return null;
                }
                onParseData(response);
                Log.d(getTitle(), "Data count:" + count + ",hasNextPage:" + hasNextPage);
                loadCount = 0;
                return tempList;
            }
            else {
                String msg = response.optString("msg");
                Log.e(getTitle(), "Parse data failed, status code:" + status + ",msg:" + msg);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // reload data
    public void refresh() {
        // Unlike pull-down, this hides the list behind the loading view before reloading page 0.
        showLoading();
        resetPaging();
        loadData();

    }


    protected View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same steps as refresh: show the spinner, go back to page 0 and load again.
            showLoading();
            resetPaging();
            loadData();
        }
    };
    protected PullToRefreshBase.OnRefreshListener2<MyRecyclerView> refreshListener = new PullToRefreshBase
      .OnRefreshListener2<MyRecyclerView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<MyRecyclerView> refreshView) {
            // Pull-down restarts at page 0 but keeps the list visible; handleResponse then sees
            // isRefreshing and replaces the items with no delay.
            resetPaging();
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<MyRecyclerView> refreshView) {
            // Example: on page 2 with hasNextPage true, a pull-up requests page 3; with false, the
            // pull indicator is just closed and nothing is loaded.
            if (hasNextPage) {
                currentPage++;
                loadData();
            }
            else {
                refreshView.onRefreshComplete();
            }
        }
    };
    private Callbacks.SuccessListener<JSONObject> dataCallback = new Callbacks.SuccessListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject response) {
            // Responses that arrive after the activity is gone are ignored, so no view is touched.
            if (!isActivityDestroyed()) {
                enablePullStart = response.optBoolean("enablePullStart", true);
                hasNextPage = response.optBoolean("hasNextPage");
                // Mode table: no next page and no pull-start disables pulling; no next page with
                // pull-start allows pull-down only; a next page with pull-start allows both
                // directions; a next page without pull-start allows pull-up only.
                if (!hasNextPage) {
                    if (!enablePullStart) {
                        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    else {
                        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                }
                else {
                    if (enablePullStart)
                        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                    else
                        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                // The pull mode is set before the items are handled, and any server "message"
                // object is shown only after the list has been updated.
                handleResponse(response);
                if (!response.isNull("message")) {
                    AppHelper.showMessage(getActivity(), response.optJSONObject("message"));
                }
            }
        }
    };
    private Callbacks.ResultListener errorCallback = new Callbacks.ResultListener() {
        @Override
        public void onResult(Object result) {
            if (!isActivityDestroyed()) {
                refreshLayout.onRefreshComplete();
                loading = false;
                // A failed later page steps currentPage back, for example from 3 to 2, so the next
                // pull-up requests the same page again.
                if (!isFirstPage()) {
                    currentPage--;
                }
                else {
                    // On a first-page failure the retry view shows only when nothing is shown yet;
                    // otherwise the items that showLoading may have hidden show again.
                    if (!hasData()) {
                        showRetry();
                    }
                    else {
                        showContent();
                    }
                }
                // The no-network toast appears only while the fragment is visible, so hidden pager
                // pages fail quietly.
                if (isVisible()) {
                    AppHelper.showToast(getActivity(), getString(R.string.toast_no_network_connect));
                }
            }
        }
    };

}
