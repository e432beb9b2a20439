/*
 * Shows one article by joining two sources that can finish in either order. The getDetail answer
 * is stored in detail, and NewsDetailAdapter hands over the head, web view and footer rows through
 * the public setters. The callback and every setter call fill(). fill() returns at once while
 * detail is null, so whichever arrives last completes the page. loadedWebView keeps the body from
 * being loaded again into the same web view on later calls.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvabex.newskit.R;
import com.alvabex.pk.util.NoticeToast;
import com.alvabex.pk.util.TimeUtils;
import com.belvaren.adapter.NewsDetailAdapter;
import com.belvaren.http.HttpManager;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.ReplayBean;
import com.belvaren.ui.fragment.SubjectFragment;
import com.belvaren.utils.AAnim;
import com.squareup.okhttp.Request;

/**
 * A news item's article (extra "news", a NewsBean): its head (title, source, time), its body in a
 * web view and its related news, in a list whose rows NewsDetailAdapter hands back through the
 * setters below. The article comes from News/getDetail:
 * {"code":200,"data":{"title","copyfrom","update_time","content"(HTML),"related":[NewsBean..]}}.
 * A link in the body opens in WebActivity; the comments button opens the item's comments.
 */
public class NewsDetailActivity extends BaseActivity {
	/**
	 * The item from the "news" extra; its nid keys both the detail request and the comments
	 * screen.
	 */
	private NewsBean news;
	/**
	 * Null until the getDetail answer parses with a "data" object; fill() does nothing while it is
	 * null.
	 */
	private JSONObject detail;
	private View headView;
	private View footerView;
	private WebView webView;
	/**
	 * The web view that last received the body. Repeat fill() calls skip reloading it, but a new
	 * web view from the adapter is loaded afresh.
	 */
	private WebView loadedWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_activity);
		news = (NewsBean) getIntent().getSerializableExtra("news");
		initNewsScreen(getText(R.string.news_title));
		TextView comments = (TextView) findViewById(R.id.news_title_action);
		comments.setText(R.string.news_comments);
		comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The comments screen gets the item's first image, or null when it has none.
				String[] imgs = news.getImgs();
				Intent intent = new Intent(NewsDetailActivity.this, ZQ_ReplyActivity.class);
				intent.putExtra("replay", new ReplayBean(news.getNid(), news.getTitle(), "News", news.getJson_url(),
						imgs != null && imgs.length > 0 ? imgs[0] : null, news.getComcount()));
				startActivity(intent);
				// Called right after startActivity so the comments screen slides up from the
				// bottom.
				AAnim.bottom2top(NewsDetailActivity.this);
			}
		});
		RecyclerView list = (RecyclerView) findViewById(R.id.news_detail_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(new NewsDetailAdapter(this));

		HttpManager.get(requestTag, HttpManager.baseUrl() + "api.php?s=/News/getDetail&nid=" + news.getNid(),
				new HttpManager.ResultCallback() {
			@Override
			public void onSuccess(Object response) {
				try {
					// A parse failure or a missing "data" object leaves detail null and shows the
					// no-response toast instead of filling.
					detail = JSONObject.parseObject(response.toString()).getJSONObject("data");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (detail == null) {
					NoticeToast.show(getString(R.string.toast_server_no_response));
				} else {
					fill();
				}
			}

			@Override
			public void onFailure(Request request, Exception e) {
				NoticeToast.show(getString(R.string.toast_cannot_connect_to_server));
			}
		});
	}

	/**
	 * Called by the adapter when it builds the head row; fills it at once if the article is
	 * already here.
	 */
	public void setDetailsHead(View view) {
		headView = view;
		fill();
	}

	public void setWebView(WebView view) {
		webView = view;
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(NewsDetailActivity.this, WebActivity.class);
				intent.putExtra("key_url", url);
				startActivity(intent);
				return true;
			}
		});
		fill();
	}

	public void setFooterView(View view) {
		footerView = view;
		fill();
	}

	/** Puts the article into whichever rows exist; the rows and the article may come in any order. */
	private void fill() {
		if (detail == null) {
			return;
		}
		if (headView != null) {
			((TextView) headView.findViewById(R.id.details_head_title)).setText(detail.getString("title"));
			((TextView) headView.findViewById(R.id.details_head_source)).setText(detail.getString("copyfrom"));
			((TextView) headView.findViewById(R.id.details_head_time))
					.setText(TimeUtils.formatTime(detail.getString("update_time"), this));
		}
		if (webView != null && webView != loadedWebView) {
			// The server base URL lets relative links and images in the HTML resolve against the
			// server.
			webView.loadDataWithBaseURL(HttpManager.baseUrl(), detail.getString("content"), "text/html", "utf-8", null);
			loadedWebView = webView;
		}
		if (footerView != null) {
			LinearLayout relatedList = (LinearLayout) footerView.findViewById(R.id.details_related_list);
			// Cleared first because fill() runs once per setter and once per answer; without this
			// the related rows would repeat.
			relatedList.removeAllViews();
			JSONArray related = detail.getJSONArray("related");
			// A missing "related" array adds no rows.
			for (int i = 0; related != null && i < related.size(); i++) {
				final NewsBean bean = related.getObject(i, NewsBean.class);
				TextView row = (TextView) getLayoutInflater().inflate(R.layout.news_related_item, relatedList, false);
				row.setText(bean.getTitle());
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Related items open the same way as list rows: a topic page, the video
						// player or another article.
						SubjectFragment.open(NewsDetailActivity.this, bean);
					}
				});
				relatedList.addView(row);
			}
		}
	}
}
