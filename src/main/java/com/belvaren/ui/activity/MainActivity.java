/*
 * Fetches the full channel list once in onCreate and keeps it in allChannels. The visible tabs and
 * pages come from ChannelEditActivity.myChannels over that list. showChannels rebuilds tabs and
 * pager from scratch each time it runs: once when the list arrives, and again after the editor
 * returns RESULT_OK. Tab taps move the pager and pager swipes move the highlight, both through
 * selectTab.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvabex.newskit.R;
import com.alvabex.pk.util.NoticeToast;
import com.belvaren.adapter.FragmentAdapter;
import com.belvaren.http.HttpManager;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.ui.fragment.SubjectFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * The news section's home, opened from the app's nav bar (AppHelper.openMainActivity): the
 * channels from Channel/getList ({"code":200,"data":[{"cid":..,"cnname":..}..]}) in the user's
 * order, a tab per channel over a pager with the channel's page (News/getList), and an edit button
 * that opens the channel editor.
 */
public class MainActivity extends BaseActivity {
	/**
	 * Request code that matches the editor's result in onActivityResult.
	 */
	private static final int REQUEST_EDIT_CHANNELS = 1;
	private LinearLayout tabs;
	private ViewPager pager;
	/**
	 * The full server list, null until Channel/getList answers. It is both what the editor
	 * receives and what myChannels filters after an edit.
	 */
	private ArrayList<NewsChannelBean> allChannels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_main_activity);
		initNewsScreen(getText(R.string.news_title));
		TextView edit = (TextView) findViewById(R.id.news_title_action);
		edit.setText(R.string.news_channel_edit);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the list has arrived, the edit button does nothing.
				if (allChannels != null) {
					Intent intent = new Intent(MainActivity.this, ChannelEditActivity.class);
					intent.putExtra("channels", allChannels);
					startActivityForResult(intent, REQUEST_EDIT_CHANNELS);
				}
			}
		});
		tabs = (LinearLayout) findViewById(R.id.news_main_tabs);
		pager = (ViewPager) findViewById(R.id.news_main_pager);
		// Keeps the tab highlight in step when the user swipes between pages.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		HttpManager.get(requestTag, HttpManager.baseUrl() + "api.php?s=/Channel/getList", new HttpManager.ResultCallback() {
			@Override
			public void onSuccess(Object response) {
				// Stays null if the body fails to parse or has no "data" array, which leads to the
				// no-response toast.
				List<NewsChannelBean> channels = null;
				try {
					channels = JSONObject.parseObject(response.toString()).getJSONArray("data")
							.toJavaList(NewsChannelBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (channels == null) {
					NoticeToast.show(getString(R.string.toast_server_no_response));
					return;
				}
				allChannels = new ArrayList<NewsChannelBean>(channels);
				// Only the channels myChannels returns get tabs; allChannels keeps the whole list
				// for later edits.
				showChannels(ChannelEditActivity.myChannels(context, allChannels));
			}

			@Override
			public void onFailure(Request request, Exception e) {
				NoticeToast.show(getString(R.string.toast_cannot_connect_to_server));
			}
		});
	}

	private void showChannels(List<NewsChannelBean> channels) {
		// A fresh adapter replaces the old one on every rebuild, so the pages match the new
		// channel list.
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
		// Clears the old tabs so a rebuild after an edit does not append to them.
		tabs.removeAllViews();
		for (int i = 0; i < channels.size(); i++) {
			adapter.addFragment(SubjectFragment.newInstance(
					HttpManager.baseUrl() + "api.php?s=/News/getList&cid=" + channels.get(i).getCid()));
			TextView tab = (TextView) getLayoutInflater().inflate(R.layout.news_tab_item, tabs, false);
			tab.setText(channels.get(i).getCnname());
			// Copied into a final local so each tab's listener moves the pager to its own page.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			tabs.addView(tab);
		}
		pager.setAdapter(adapter);
		// Highlights the tab of whatever page the pager shows once the new adapter is set.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		// Marks only the tab at position as selected; a position outside the tabs leaves none
		// selected.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit, or any other request, leaves the current tabs as they are.
		if (requestCode == REQUEST_EDIT_CHANNELS && resultCode == RESULT_OK) {
			showChannels(ChannelEditActivity.myChannels(context, allChannels));
		}
	}
}
