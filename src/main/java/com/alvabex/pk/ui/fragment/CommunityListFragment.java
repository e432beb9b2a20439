/*
 * Loads a paged community feed and turns each "data" entry into a list row with view type 25.
 * Request parameters come from the base class plus the host activity's intent. Parsed pages go
 * back to MultiTypeListFragment.handleResponse, which renders them through the adapter created
 * here.
 */
package com.alvabex.pk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseListAdapter;
import com.alvabex.pk.ui.adapter.BlankAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityListFragment extends MultiTypeListFragment {

    private FrameLayout container;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records a "community" tracking event with no attributes each time the fragment is
        // created.
        trackEvent("community", new HashMap());
    }

    @Override protected String getUrl() {
        return AppConfig.ApiUrls.getBlogsUrl;
    }

    @Override protected Map<String, String> buildParams() {
        Map<String, String> params = super.buildParams();
        Intent intent = getActivity().getIntent();
        String category = intent.getStringExtra("category");
        String owner = intent.getStringExtra("owner");
        // Both extras must be present. With only one of them, neither is sent and the request uses
        // the base parameters alone.
        if (category != null && owner != null) {
            params.put("category", category);
            params.put("owner", owner);
        }
        return params;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Keeps the inflated root in the container field, so the cast requires the root of
        // fragment_empty to be a FrameLayout.
        this.container = (FrameLayout) inflater.inflate(R.layout.fragment_empty, container, false);
        return this.container;
    }

    @Override protected List<AdapterItem> parseItems(JSONObject json) {
        List<AdapterItem> items = null;
        try {
            int statusCode = json.optInt("status");
            // Only status 1 yields a list. Any other status logs the "msg" field and returns null,
            // which handleResponse treats as no data.
            if (statusCode == 1) {
                hasNextPage = json.optBoolean("hasNextPage");

                items = new ArrayList<AdapterItem>();
                JSONArray array = json.optJSONArray("data");
                // A missing "data" array throws here, and the catch below turns that into a null
                // result. An empty array gives an empty list, which is also shown as empty when
                // isFirstPage() holds.
                int count = array.length();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        JSONObject item = array.optJSONObject(i);
                        AdapterItem adapterItem = new AdapterItem();
                        adapterItem.viewType = 25;
                        adapterItem.data = item;
                        items.add(adapterItem);
                    }
                }

                // Passes the whole response on so ads can be loaded into the adapter after the
                // rows are built.
                onParseData(json);

                Log.d(getTitle(), "Data count:" + items.size() + ",hasNextPage:" + hasNextPage);

                pageIndex = 0;
            } else {
                String msg = json.optString("msg");
                Log.e(getTitle(), "Parse data failed, status code:" + statusCode + ",msg:" + msg);

                items = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            items = null;
        }

        return items;
    }

    @Override protected BaseListAdapter createAdapter() {
        adapter = new BlankAdapter();
        return adapter;
    }

}
