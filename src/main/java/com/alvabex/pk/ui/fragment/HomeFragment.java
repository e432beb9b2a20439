/*
 * Builds the home screen list from one JSON response and offers feedback or recommended quests.
 * onCreateView adds a floating button over the list, buildParams adds the country code to the
 * request, and parseItems turns the response into typed adapter items for HomeShortcutAdapter.
 * Each optional section becomes a header item of view type 2 carrying a HeaderItem (title, button
 * text, button id), followed by items with that section's own view type. Parsing also has side
 * effects: it may replace the global time zone, store and broadcast a default search word, and
 * track the user profile. onRefresh asks for recommended quests and shows RecommendTasksDialog on
 * success, FeedbackDialog otherwise.
 */
package com.alvabex.pk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melnykov.fab.FloatingActionButton;
import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.HeaderItem;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.config.AppConfig.ApiUrls;
import com.alvabex.pk.model.TextHolder;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseListAdapter;
import com.alvabex.pk.ui.adapter.HomeShortcutAdapter;
import com.alvabex.pk.util.AppHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends MultiTypeListFragment {
	@Override
	protected String getUrl() {
		return ApiUrls.indexUrl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The root is cast to FrameLayout so that the button, inflated unattached and added as its
		// last child, is drawn over the list.
		FrameLayout view = (FrameLayout) inflater.inflate(
                R.layout.fragment_choice_list, container, false);
		fab = (FloatingActionButton) inflater.inflate(R.layout.float_feedback_btn, container, false);
		view.addView(fab);
		return view;
	}

    @Override
    protected Map<String, String> buildParams() {
        // Starts from the base parameters and adds "country".
        Map<String, String> map = super.buildParams();
        map.put("country", AppHelper.getCountryCode(getContext()));
        return map;
    }

    @Override
	protected BaseListAdapter createAdapter() {
		return new HomeShortcutAdapter();
	}

	@Override
	protected List<AdapterItem> parseItems(JSONObject jsonObject) {
		try {
			int status = jsonObject.optInt("status");
			if (status == 1) {
				// An absent key reads as false.
				hasNextPage = jsonObject.optBoolean("hasNextPage");
				List<AdapterItem> items = new ArrayList<>();
                String timezone = jsonObject.optString("timezone", null);
                // Only a non-empty zone id replaces AppConfig.timeZone; TimeZone.getTimeZone gives
                // GMT for an id it does not know.
                if(!AppHelper.isNullOrEmpty(timezone)){
                    TimeZone tz = TimeZone.getTimeZone(timezone);
                        AppConfig.timeZone = tz;
                }

                String defaultSearch = jsonObject.optString("defaultSearchWord",null);
				if(!TextUtils.isEmpty(defaultSearch)){
                    // commit writes synchronously before the word is posted to EventBus
                    // subscribers as a TextHolder.
                    getActivity().getSharedPreferences("MAIN", Context.MODE_PRIVATE).edit().putString("DEFAULT_SEARCH_WORD",defaultSearch).commit();
                    EventBus.getDefault().post(new TextHolder(defaultSearch));
				}
				// isNull is true for both a missing key and a JSON null, so either one skips the
				// section.
				if (!jsonObject.isNull("userprofile")) {
					AdapterItem item = new AdapterItem();
					item.viewType = 10;
					JSONObject userProfileObj = jsonObject
							.optJSONObject("userprofile");
					// put changes the response's own object, so the profile passed to
					// trackUserProfile below also carries "editable".
					userProfileObj.put("editable", true);
					item.data = userProfileObj;
					items.add(item);
					Analytics.trackUserProfile(jsonObject
							.optJSONObject("userprofile"));

					// Whatever addFooterItem adds lands right after the profile item, before the
					// other sections, and only when a profile is present.
					addFooterItem(items);
				}

				// Unlike the next four sections there is no length check: an empty "hotgames"
				// array still gives a header and one item of type 15 holding the whole array.
				if (!jsonObject.isNull("hotgames")) {
					HeaderItem header = new HeaderItem(
							R.string.header_title_games,
							R.string.header_btn_more, R.id.btn_all_games);
					AdapterItem headerItem = new AdapterItem();
					headerItem.viewType = 2;
					headerItem.data = header;
					items.add(headerItem);

					AdapterItem adapterItem = new AdapterItem();
					adapterItem.viewType = 15;
					adapterItem.data = jsonObject.optJSONArray("hotgames");
					items.add(adapterItem);
				}
				if (!jsonObject.isNull("onlineusers")) {
					JSONArray onlineusers = jsonObject
							.optJSONArray("onlineusers");

					// A header and one item of type 11 holding the whole array are added only when
					// at least one user is listed.
					if (onlineusers.length() > 0) {
						HeaderItem header = new HeaderItem(
								R.string.header_title_whoisonline,
								R.string.header_btn_more,
								R.id.btn_all_players_online);
						AdapterItem headerItem = new AdapterItem();
						headerItem.viewType = 2;
						headerItem.data = header;
						items.add(headerItem);

						AdapterItem adapterItem = new AdapterItem();
						adapterItem.viewType = 11;
						adapterItem.data = onlineusers;
						items.add(adapterItem);
					}

				}
				if (!jsonObject.isNull("playerpks")) {

					JSONArray playerpks = jsonObject.optJSONArray("playerpks");
					// Same pattern with type 12, again only when non-empty.
					if (playerpks.length() > 0) {
						HeaderItem header = new HeaderItem(
								R.string.header_title_pk,
								R.string.header_btn_more,
								R.id.btn_all_player_arena);
						AdapterItem headerItem = new AdapterItem();
						headerItem.viewType = 2;
						headerItem.data = header;
						items.add(headerItem);

						AdapterItem adapterItem = new AdapterItem();
						adapterItem.viewType = 12;
						adapterItem.data = playerpks;
						items.add(adapterItem);
					}

				}
				if (!jsonObject.isNull("limitpositionpks")) {
					JSONArray positionpks = jsonObject
							.optJSONArray("limitpositionpks");
					// Same pattern with type 13, again only when non-empty.
					if (positionpks.length() > 0) {
						HeaderItem header = new HeaderItem(
								R.string.header_title_positionpk,
								R.string.header_btn_more,
								R.id.btn_all_position_arena);
						AdapterItem headerItem = new AdapterItem();
						headerItem.viewType = 2;
						headerItem.data = header;
						items.add(headerItem);

						AdapterItem adapterItem = new AdapterItem();
						adapterItem.viewType = 13;
						adapterItem.data = positionpks;
						items.add(adapterItem);
					}
				}
				if (!jsonObject.isNull("limittimepks")) {
					JSONArray timepks = jsonObject.optJSONArray("limittimepks");
					// Same pattern with type 14, again only when non-empty.
					if (timepks.length() > 0) {
						HeaderItem header = new HeaderItem(
								R.string.header_title_timepk,
								R.string.header_btn_more,
								R.id.btn_all_time_arena);
						AdapterItem headerItem = new AdapterItem();
						headerItem.viewType = 2;
						headerItem.data = header;
						items.add(headerItem);

						AdapterItem adapterItem = new AdapterItem();
						adapterItem.viewType = 14;
						adapterItem.data = timepks;
						items.add(adapterItem);
					}

				}
				// No length check here either; one item of type 16 holds the whole array.
				if (!jsonObject.isNull("todayusers")) {
					HeaderItem header = new HeaderItem(
							R.string.header_title_todayjelleys,
							R.string.header_btn_more, R.id.btn_all_players_coin);
					AdapterItem headerItem = new AdapterItem();
					headerItem.viewType = 2;
					headerItem.data = header;
					items.add(headerItem);

					AdapterItem adapterItem = new AdapterItem();
					adapterItem.viewType = 16;
					adapterItem.data = jsonObject.optJSONArray("todayusers");
					items.add(adapterItem);
				}
				if (!jsonObject.isNull("blogs")) {
					JSONArray blogArray = jsonObject.optJSONArray("blogs");
					int blogCount = blogArray.length();
					if (blogCount > 0) {
						HeaderItem header = new HeaderItem(
								R.string.main_tab_title_community,
								R.string.header_btn_more, R.id.btn_all_blogs);
						AdapterItem headerAdapterItem = new AdapterItem();
						headerAdapterItem.viewType = 2;
						headerAdapterItem.data = header;
						items.add(headerAdapterItem);

						// Each blog becomes its own item of type 25, so three blogs give one
						// header and three rows.
						for (int i = 0; i < blogCount; i++) {
							JSONObject blogObj = blogArray.optJSONObject(i);
							AdapterItem adapterItem = new AdapterItem();
							adapterItem.viewType = 25;
							adapterItem.data = blogObj;
							items.add(adapterItem);
						}
					}
				}

				// ###############################all games start###############################

				if (!jsonObject.isNull("games")) {
					JSONArray gameArr = jsonObject.optJSONArray("games");
					// Only this section checks for null: optJSONArray returns null when the value
					// is not an array, while the sections above call length() on it directly, so a
					// non-array there ends the parse in the catch.
					if (gameArr != null && gameArr.length() > 0) {
						// The header is added only on the first page, so later pages append games
						// of type 18 under the header already shown.
						if (isFirstPage()) {
							HeaderItem header = new HeaderItem(
									R.string.header_title_games,
									R.string.header_btn_more, R.id.btn_all_games);
							AdapterItem headerItem = new AdapterItem();
							headerItem.viewType = 2;
							headerItem.data = header;
							items.add(headerItem);
						}
						for (int i = 0; i < gameArr.length(); i++) {
							JSONObject obj = gameArr.optJSONObject(i);
							AdapterItem gameItem = new AdapterItem();
							gameItem.viewType = 18;
							gameItem.data = obj;
							items.add(gameItem);
						}
					}
				}

				// ###############################all games end###############################

				onParseData(jsonObject);

				Log.d(getTitle(), "Data count:" + items.size() + ",hasNextPage:"
						+ hasNextPage);

				// pageIndex is reset to 0 after every successful parse, whichever page it was.
				pageIndex = 0;
				return items;
			} else {
				// On a status other than 1, the server's msg only goes to the log and null is
				// returned.
				String msg = jsonObject.optString("msg");
				Log.e(getTitle(), "Parse data failed, status code:" + status
						+ ",msg:" + msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onRefresh() {
		// The request is sent with an empty parameter map. A status other than 1, or an I/O error,
		// falls back to the feedback dialog; neither shows once the screen is gone.
		String url = ApiUrls.getRecommendQuestsUrl ;
		Map<String, String> params = new HashMap<String, String>();
		Analytics.requestJson(url, params, new Callbacks.SuccessListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject responseText) {
				// The reply can arrive after the activity is gone, and getActivity() is used
				// below, so it returns early.
				if (isActivityDestroyed()) {
					return;
				}
				int status = responseText.optInt("status");
				if (status == 1) {
					RecommendTasksDialog dialog = new RecommendTasksDialog();
					Bundle args = new Bundle();
					// The data object is handed to the dialog as a JSON string under "data".
					String responseJSON = responseText.optJSONObject("data").toString();
					args.putString("data", responseJSON);
					dialog.setArguments(args);
					dialog.show(getActivity().getSupportFragmentManager(),
							RecommendTasksDialog.TAG);
				} else {
					// A fresh FeedbackDialog, so its constructor resets feedbackSent.
					FeedbackDialog dialog = new FeedbackDialog();
					dialog.show(getActivity().getSupportFragmentManager(),
							FeedbackDialog.TAG);
				}
			}
		}, new Callbacks.ResultListener<IOException>() {
			@Override
			public void onResult(IOException e) {
				if (isActivityDestroyed()) {
					return;
				}
				FeedbackDialog dialog = new FeedbackDialog();
				dialog.show(getActivity().getSupportFragmentManager(),
						FeedbackDialog.TAG);
			}
		});

	}
}
