/*
 * Each instance reads one URL stored in its arguments and loads it whenever its view is created.
 * The label shows loading, then an error, and is hidden once show() builds a SubjectAdapter.
 * show() fills the adapter with the subject header and each column's news. The fragment is the
 * rows' click listener: a tap marks the row read, redraws the list and passes the item to the
 * static open(). open() picks the screen by type and is also used by NewsDetailActivity for
 * related items.
 */
package com.belvaren.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvabex.newskit.R;
import com.belvaren.adapter.SubjectAdapter;
import com.belvaren.http.HttpManager;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.SubjectItemColumnsBean;
import com.belvaren.modle.VideoItemBean;
import com.belvaren.ui.activity.NewsDetailActivity;
import com.belvaren.ui.activity.SubjectActivity;
import com.belvaren.ui.activity.VideoPlayerActivity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of news in topic form (a channel's page, or one topic): a header item, then columns of
 * news rows, read from the URL it is given. The answer is
 * {"code":200,"data":{"subject":NewsBean,"columns":[{"cname":..,"news":[NewsBean..]}..]}}.
 * A tapped row turns grey and opens (see open).
 */
public class SubjectFragment extends Fragment implements View.OnClickListener {
	/**
	 * Argument key holding the URL to read.
	 */
	private static final String KEY_URL = "url";
	private RecyclerView listView;
	private TextView emptyText;
	private SubjectAdapter adapter;
	/**
	 * One tag per fragment, so onDestroy can cancel all of its requests at once.
	 */
	private Object requestTag = HttpManager.newTag();

	/**
	 * The URL travels in the arguments, so it is still there when the system recreates the
	 * fragment.
	 */
	public static SubjectFragment newInstance(String url) {
		SubjectFragment fragment = new SubjectFragment();
		Bundle args = new Bundle();
		args.putString(KEY_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Opens a news item: a topic (type "10") on its topic page, a video (type "3") in the player,
	 * any other item on its article page.
	 */
	public static void open(Activity activity, NewsBean bean) {
		Intent intent;
		// Comparing from the literal also covers a null type, which falls through to the article
		// page.
		if ("10".equals(bean.getType())) {
			intent = new Intent(activity, SubjectActivity.class);
			intent.putExtra("subject", bean);
		} else if ("3".equals(bean.getType())) {
			// The player gets the first image, or null when there is none.
			String[] imgs = bean.getImgs();
			intent = new Intent(activity, VideoPlayerActivity.class);
			intent.putExtra("video", new VideoItemBean(bean.getNid(), bean.getJson_url(), bean.getTitle(),
					imgs != null && imgs.length > 0 ? imgs[0] : null, bean.getComcount()));
		} else {
			intent = new Intent(activity, NewsDetailActivity.class);
			intent.putExtra("news", bean);
		}
		activity.startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_subject_fragment, container, false);
		listView = (RecyclerView) view.findViewById(R.id.news_subject_list);
		listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
		emptyText = (TextView) view.findViewById(R.id.news_subject_empty);
		// Runs on every view creation, so a fragment whose view is rebuilt reads its URL again.
		load();
		return view;
	}

	private void load() {
		// The label covers the list until the answer arrives; on failure it stays visible with the
		// error text.
		emptyText.setText(R.string.label_loading);
		emptyText.setVisibility(View.VISIBLE);
		HttpManager.get(requestTag, getArguments().getString(KEY_URL), new HttpManager.ResultCallback() {
			@Override
			public void onSuccess(Object response) {
				JSONObject data = null;
				try {
					data = JSONObject.parseObject(response.toString()).getJSONObject("data");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A parse failure or a missing "data" object leaves the loading label replaced by
				// the no-response text.
				if (data == null) {
					emptyText.setText(R.string.toast_server_no_response);
				} else {
					show(data);
				}
			}

			@Override
			public void onFailure(Request request, Exception e) {
				emptyText.setText(R.string.toast_cannot_connect_to_server);
			}
		});
	}

	private void show(JSONObject data) {
		// The fragment is passed as the click listener; onClick expects each clicked view's tag to
		// be its NewsBean.
		adapter = new SubjectAdapter((Activity) listView.getContext(), this,
				data.getObject("subject", NewsBean.class));
		JSONArray columns = data.getJSONArray("columns");
		for (int i = 0; columns != null && i < columns.size(); i++) {
			JSONObject column = columns.getJSONObject(i);
			JSONArray news = column.getJSONArray("news");
			// A column without a "news" array still gets added, with an empty list.
			List<NewsBean> newsList = news != null ? news.toJavaList(NewsBean.class) : new ArrayList<NewsBean>();
			adapter.addNews(column.toJavaObject(SubjectItemColumnsBean.class), newsList, false);
		}
		listView.setAdapter(adapter);
		// Hidden only after the adapter is set, so the list never shows empty under a missing
		// label.
		emptyText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		NewsBean bean = (NewsBean) v.getTag();
		// Marked read and redrawn before opening, so the row already looks grey when the user
		// comes back.
		adapter.markRead(bean.getNid());
		adapter.notifyDataSetChanged();
		open((Activity) v.getContext(), bean);
	}

	@Override
	public void onDestroy() {
		// Cancels pending requests before the fragment goes away, so their callbacks do not run on
		// a dead view.
		HttpManager.cancel(requestTag);
		super.onDestroy();
	}
}
