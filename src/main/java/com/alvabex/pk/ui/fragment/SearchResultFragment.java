/*
 * Runs a keyword search and lists the results, turning each element of the reply's data array into
 * one row whose view type is that element's own itemtype. Loading is lazy, the first key comes
 * from the SEARCH_KEY argument, and search() swaps in a new key and reloads. Empty and retry
 * states are not drawn here. They are announced by posting a NoSearchResultEvent on the default
 * EventBus, while the status container holds a SearchEmptyView that shows the current key.
 */
package com.alvabex.pk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.model.NoSearchResultEvent;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseItemAdapter;
import com.alvabex.pk.ui.adapter.BaseListAdapter;
import com.alvabex.pk.ui.widget.SearchEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultFragment extends MultiTypeListFragment {
	private String searchKey;
	private SearchEmptyView searchEmptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_list, container, false);
		return view;
	}
	
	@Override
    protected List<AdapterItem> parseItems(JSONObject jsonData) {
    	// Stays null for any status other than 1, and that null is what is returned.
    	List<AdapterItem> result = null;
        int statusCode = jsonData.optInt("status");
        if (statusCode==1){
        	hasNextPage = jsonData.optBoolean("hasNextPage");
        	JSONArray jsonArray = jsonData.optJSONArray("data");
        	int datalen = jsonArray.length();
        	result = new ArrayList<AdapterItem>();
        	for (int i=0;i<datalen;i++){
        		JSONObject item = jsonArray.optJSONObject(i);
        		AdapterItem adapterItem = new AdapterItem();
        		adapterItem.data = item;
        		// An element without an itemtype field reads as view type 0.
        		adapterItem.viewType = item.optInt("itemtype");
        		result.add(adapterItem);
        	}
			// onParseData is overridden empty further down, so this call does nothing in this
			// class.
			onParseData(jsonData);
        }
        return result;
    }

    @Override
    protected BaseListAdapter createAdapter() {
    	// Row clicks that reach this adapter's onClick are ignored.
    	return new BaseItemAdapter() {
    		@Override
            public void onClick(View v) {
            }
        };
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The key is read once at creation and needs the fragment to have been given arguments.
    	searchKey = getArguments().getString("SEARCH_KEY");
    }
    

	@Override
	protected void setupViews(View contentView) {
		super.setupViews(contentView);
		// The base class's status container is emptied so that only the search empty view sits in
		// it.
		ViewGroup statusContainer = statusView;
		statusContainer.removeAllViews();
		searchEmptyView = new SearchEmptyView(getActivity());
		searchEmptyView.setKey(searchKey);
		statusContainer.addView(searchEmptyView);
	}

	/**
	 * Empty and retry both post the same event and leave it to subscribers to react.
	 */
	@Override
	protected void showEmpty() {
		EventBus.getDefault().post(new NoSearchResultEvent());
	}
	
	@Override
	protected void showRetry() {
		EventBus.getDefault().post(new NoSearchResultEvent());
	}

	@Override
	protected boolean isLazyEnabled() {
		return true;
	}
	
	@Override
	protected void onUserVisible() {
	}
	

	@Override
	protected String getUrl() {
		return AppConfig.ApiUrls.searchUrl;
	}
	
	@Override
	protected void onParseData(JSONObject jsonData) {
	}

	@Override
	protected Map<String, String> buildParams() {
		// A fresh map is used instead of super.buildParams(), so keywords is the only parameter
		// sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("keywords", searchKey);
		return params;
	}
	
	/**
	 * Must be called after setupViews, since it dereferences searchEmptyView; the old rows are cleared
	 * before the new key is loaded.
	 */
	public void search(String keywords) {
		adapter.clearItems();
		this.searchKey = keywords;
		searchEmptyView.setKey(searchKey);
		try {
			// Loading is shown before the request, and any exception from loadData is printed and
			// swallowed.
			showLoading();
			loadData();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
