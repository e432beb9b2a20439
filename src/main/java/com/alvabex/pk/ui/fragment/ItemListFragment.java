/*
 * A generic list whose request URL, item view type and item layout all come from fragment
 * arguments ("extra_requesturl", "extra_listtype", "extra_layoutid"). handleResponse parses the
 * reply with parseItems, then replaces the adapter's items for the first page or appends them for
 * later pages. The empty view is shown only when the first page has nothing.
 */
package com.alvabex.pk.ui.fragment;

import android.util.Log;

import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseListAdapter;
import com.alvabex.pk.ui.adapter.ClickableLayoutItem;
import com.alvabex.pk.ui.adapter.LayoutItemAdapter;
import com.alvabex.pk.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListFragment extends AppTypeFragment {

	private ClickableLayoutItem itemAdapter = null;

	@Override
	protected BaseListAdapter createAdapter() {
		return createItemAdapter();
	}

	@Override
	protected boolean isLazyEnabled() {
		return true;
	}

	@Override
	protected String getUrl() {
		return getArguments().getString("extra_requesturl");
	}

	@Override
	protected void onUserVisible() {
	}

	/**
	 * Every item gets the same view type from the arguments; a missing "data" array throws and
	 * yields null, as does any status other than 1. Ads are loaded into itemAdapter from the same
	 * response.
	 */
	private List<AdapterItem> parseItems(JSONObject jsonObject) {
		try {
			int status = jsonObject.optInt("status");
			if (status == 1) {
				hasNextPage = jsonObject.optBoolean("hasNextPage");
				JSONArray itemsArray = jsonObject.getJSONArray("data");
				int length = itemsArray.length();
				List<AdapterItem> items = new ArrayList<>(length);
				for (int i = 0; i < length; i++) {
					JSONObject itemObject = itemsArray.optJSONObject(i);
					AdapterItem item = new AdapterItem();
					item.data = itemObject;
					item.viewType = getArguments().getInt("extra_listtype");
					items.add(item);
				}
				AppHelper.loadAds(getActivity(), itemAdapter, jsonObject);
				Log.d(getTitle(), "Data count:" + length + ",hasNextPage:"
						+ hasNextPage);
				loadCount = 0;
				return items;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void handleResponse(JSONObject jsonObject) {
		Log.i(getTitle(), "response json->" + jsonObject.toString());
		// Read before onRefreshComplete, which ends the refresh state.
		final boolean isRefreshing = refreshLayout.isRefreshing();
		refreshLayout.onRefreshComplete();
		loading = false;
		final List<AdapterItem> items = parseItems(jsonObject);
		if (items != null && !items.isEmpty()) {
			if (isFirstPage()) {
				// On a first load that is not a pull to refresh, items are set after the delay and
				// showContent runs inside the Runnable, so the return skips the immediate call.
				if (!isRefreshing && hasDelay()) {
					refreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							itemAdapter.setItems(items);
							showContent();
						}
					}, getDelayMillis());
					return;
				} else {
					itemAdapter.setItems(items);
				}
			} else {
				itemAdapter.appendItems(items);
			}
			showContent();
		} else {
			if (isFirstPage()) {
				showEmpty();
			}
		}
	}

	/**
	 * Kept in itemAdapter because handleResponse and parseItems use it; createAdapter must run
	 * before any response arrives.
	 */
	protected LayoutItemAdapter createItemAdapter() {
		itemAdapter = new ClickableLayoutItem(getArguments().getInt(
				"extra_layoutid"));
		return itemAdapter;
	}

}
