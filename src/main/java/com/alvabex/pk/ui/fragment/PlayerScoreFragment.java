/*
 * Turns the server's score reply for one player and one game into a flat list of typed rows for a
 * BlankAdapter. The request's gametag and uid come from the hosting activity's intent. The list
 * always starts with a game profile row, and a history header plus one row per score follow only
 * when scores exist. A status other than 1, or any exception while parsing, yields null instead of
 * a list.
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
import com.alvabex.pk.bean.HeaderItem;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseListAdapter;
import com.alvabex.pk.ui.adapter.BlankAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerScoreFragment extends MultiTypeListFragment {
	
	@Override
	protected String getUrl() {
		return AppConfig.ApiUrls.userGameScoreUrl;
	}
	
	@Override
	protected Map<String, String> buildParams() {
		// Starts from the base parameters and adds the two intent extras; getStringExtra gives
		// null for a missing extra.
		Map<String, String> params = super.buildParams();
		// The parameters are read through getActivity(), so they can only be built while the
		// fragment is attached.
		Intent intent = getActivity().getIntent();
		String gametag = intent.getStringExtra("gametag");
		String uid = intent.getStringExtra("uid");
		params.put("gametag", gametag);
		params.put("uid", uid);
		return params;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with attachToRoot false because the fragment manager attaches the
		// returned view itself.
		FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_empty,container,false);
		return view;
	}
	

	@Override
	protected List<AdapterItem> parseItems(JSONObject jsonData) {
		try {
			int statusCode = jsonData.optInt("status");
			if (statusCode == 1) {
				// optBoolean reads a missing key as false, which means no further page.
				hasNextPage = jsonData.optBoolean("hasNextPage");
				List<AdapterItem> adapterItems = new ArrayList<AdapterItem>();
				jsonData.optJSONObject("userprofile");
				JSONObject gameprofile = jsonData.optJSONObject("gameprofile");
				JSONArray scores = jsonData.optJSONArray("userscores");
				// The profile row is added even when gameprofile is absent, and then its data is
				// null.
				AdapterItem userItem = new AdapterItem();
				userItem.viewType = 22;
				userItem.data = gameprofile;
				adapterItems.add(userItem);
				// With no scores, the list holds only the profile row and no header.
				if (scores != null && scores.length() > 0){
					HeaderItem headerData = new HeaderItem(R.string.header_title_historyscore);
					AdapterItem headerItem = new AdapterItem();
					headerItem.viewType = 2;
					headerItem.data = headerData;
					adapterItems.add(headerItem);

					// The loop walks the array backwards, so scores [a, b, c] become rows c, b, a
					// under the header.
					for (int i=scores.length()-1;i>=0;i--){
						AdapterItem scoreItem = new AdapterItem();
						scoreItem.viewType = 26;
						scoreItem.data = scores.getJSONObject(i);
						scoreItem.source = "userhistoryscore";
						adapterItems.add(scoreItem);
					}
				}
				// onParseData gets the whole reply only after every row has been built.
				onParseData(jsonData);
				Log.d(getTitle(), "Data count:" + adapterItems.size()
						+ ",hasNextPage:" + hasNextPage);
				pageIndex = 0;
				return adapterItems;
			} else {
				String msg = jsonData.optString("msg");
				Log.e(getTitle(), "Parse data failed, status code:"
						+ statusCode + ",msg:" + msg);
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected BaseListAdapter createAdapter() {
		adapter = new BlankAdapter();
		return adapter;
	}
}
