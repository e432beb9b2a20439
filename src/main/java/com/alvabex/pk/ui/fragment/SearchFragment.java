/*
 * Shows search suggestions: the saved search history from shared preferences and hot keywords
 * fetched from the server, both handed to one SearchKeysAdapter in a three-column grid. An
 * optional "no results" line is driven by the fragment arguments. The fragment listens on EventBus
 * for ClearSearchHistoryEvent and posts the fetched keywords as a ListHolder.
 */
package com.alvabex.pk.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.model.ClearSearchHistoryEvent;
import com.alvabex.pk.model.ListHolder;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.ui.adapter.SearchKeysAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment {

    private TextView noneText;
    private RecyclerView resultList;
    private SearchKeysAdapter searchKeysAdapter;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        try {
            // Registration happens each time the view is created. EventBus throws when the same
            // subscriber registers twice, and this catch absorbs that.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            // swallow.
        }
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onDestroy() {
        try {
            super.onDestroy();
            // Unregistering sits in the same try as super.onDestroy(), so it runs only if that
            // call returns normally.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            //swallow
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClearSearchHistoryEvent event) {
        // Empties only the adapter's history rows. The stored preference is not touched here.
        searchKeysAdapter.setHistoryItems(new ArrayList<String>());
    }

    @Override protected void bindViews(View root) {
        noneText = (TextView) root.findViewById(R.id.search_none_text);
        resultList = (RecyclerView) root.findViewById(R.id.recyclerview_serch);
    }

    @Override protected void setupViews(View root) {
        noneText.setVisibility(View.GONE);
        // The message shows only when the "none" argument is greater than 1, and it names the
        // searched "key".
        if (getArguments() != null && getArguments().getInt("none") > 1) {
            String key = getArguments().getString("key");
            noneText.setText(getString(R.string.search_none, key));
            noneText.setVisibility(View.VISIBLE);
        }

        searchKeysAdapter = new SearchKeysAdapter();

        resultList.setAdapter(searchKeysAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // The adapter decides how many of the three columns each row takes.
        layoutManager.setSpanSizeLookup(searchKeysAdapter.getSpanSizeLookup());
        resultList.setLayoutManager(layoutManager);

        loadSearchHistory();
        loadHotKeywords();
    }


    private void loadSearchHistory() {
        final SharedPreferences preferences =
                getActivity().getSharedPreferences("MAIN", Context.MODE_PRIVATE);
        // History is one string joined by AppConfig.separator, and an empty or absent value shows
        // no history. split treats the separator as a regular expression.
        String keys = preferences.getString("SEARCH_HISTORY", "");
        if (!TextUtils.isEmpty(keys)) {
            searchKeysAdapter.setHistoryItems(Arrays.asList(keys.split(AppConfig.separator)));

        }
    }

    private void loadHotKeywords() {
        // The try covers only sending the request. The success callback runs later, outside it.
        try {
            new ParamRequest(AppConfig.ApiUrls.getKeywordsUrl)
                    .send(new Callbacks.SuccessListener<JSONObject>() {
                        @Override public void onSuccess(JSONObject json) {
                            int statusCode = json.optInt("status");
                            // Only status 1 is handled. Other statuses and an empty keyword list
                            // leave the adapter as it was.
                            if (statusCode == 1) {
                                List<String> keys = new ArrayList<String>();
                                JSONArray array = json.optJSONArray("data");

                                int count = array.length();
                                for (int i = 0; i < count; i++) {
                                    JSONObject item = array.optJSONObject(i);
                                    keys.add(item.optString("keyword"));
                                }
                                if (keys != null && keys.size() > 0) {
                                    searchKeysAdapter.setSearchKeys(keys);
                                    // Posted after the adapter is updated, so other subscribers
                                    // receive the same keyword list.
                                    EventBus.getDefault().post(new ListHolder(keys));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
