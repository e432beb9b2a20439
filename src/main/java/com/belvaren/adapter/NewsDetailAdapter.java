/*
 * Lays out a news detail screen as a fixed list of three rows: a header, a web view and a
 * related-news block. Each row's view is inflated when its holder is created and passed to the
 * hosting NewsDetailActivity through a setter, so the activity fills the content itself. That is
 * why onBindViewHolder has nothing to do and the holders carry no fields.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvaren.ui.activity.NewsDetailActivity;
import com.alvabex.newskit.R;

public class NewsDetailAdapter extends RecyclerView.Adapter {

	final static private String TAG = NewsDetailAdapter.class.getSimpleName();
	NewsDetailActivity activity;
	final int headType = 17;
	final int webType = 86;
	final int relatedType = 114;
	final int commentsType = 289;

	public NewsDetailAdapter(Context context) {
		// The context must be a NewsDetailActivity; any other context throws ClassCastException
		// here.
		activity = (NewsDetailActivity) context;
	}

	@Override
	public int getItemViewType(int position) {
		Log.d(TAG, "position: " + position);
		// Positions 0, 1 and 2 map to the header, web and related types in that order.
		return position == 0 ? headType : position == 1 ? webType
				: position == 2 ? relatedType : commentsType;
	}

	@Override
	public int getItemCount() {
		return 3;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		Log.d(TAG, "viewType: " + viewType);
		switch (viewType) {
		case headType:
			View view = LayoutInflater.from(activity).inflate(
					R.layout.details_news_head, parent, false);
			// The activity keeps the inflated header so it can fill it; if the holder is created
			// again, the activity receives the new view.
			activity.setDetailsHead(view);
			holder = new HeadViewHolder(view);
			break;
		case webType:
			ViewGroup webLayout = (ViewGroup) LayoutInflater.from(activity)
					.inflate(R.layout.nk_webview_layout, parent, false);
			WebView webView = (WebView) webLayout.findViewById(R.id.webview);
			// Only the WebView itself is handed to the activity, while the holder wraps the
			// surrounding layout.
			activity.setWebView(webView);
			holder = new WebViewHolder(webLayout);
			break;
		case commentsType:
			break;
		case relatedType:
			view = LayoutInflater.from(activity).inflate(
					R.layout.details_related_news, parent, false);
			activity.setFooterView(view);
			holder = new RelatedViewHolder(view);
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	class HeadViewHolder extends RecyclerView.ViewHolder {

		public HeadViewHolder(View itemView) {
			super(itemView);
		}
	}

	class WebViewHolder extends RecyclerView.ViewHolder {
		public WebViewHolder(View itemView) {
			super(itemView);

		}
	}

	class RelatedViewHolder extends RecyclerView.ViewHolder {

		public RelatedViewHolder(View itemView) {
			super(itemView);
		}
	}
}
