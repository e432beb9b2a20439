package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alvabex.newskit.R;
import com.alvabex.pk.util.NoticeToast;
import com.belvaren.adapter.CommentListAdapter;
import com.belvaren.http.HttpManager;
import com.belvaren.modle.MyCommentListBean;
import com.belvaren.modle.ReplayBean;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.SharePreferecesUtils;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

/**
 * The comments of one item (extra "replay", a ReplayBean), page by page from Comment/getList
 * ({"code":200,"data":[MyCommentListBean..]}); the next page loads when the list is scrolled to
 * its load-more footer, shown after a full page. The like icon praises a comment
 * (Comment/setPraise) and marks it liked on this device; the bottom bar writes a comment on the
 * item. The list is read again from the first page whenever the screen comes back. It opens
 * sliding up and closes sliding down.
 */
public class ZQ_ReplyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The server's page length. A full page means another may follow.
	 */
	private static final int PAGE_SIZE = 10;
	private ReplayBean replay;
	private RecyclerView listView;
	private LinearLayoutManager layoutManager;
	private CommentListAdapter adapter;
	/**
	 * The last page added to the current adapter.
	 */
	private int page;
	/**
	 * Set while a request is out, so further scrolling does not ask for the same page again.
	 */
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zq_reply_activity);
		replay = (ReplayBean) getIntent().getSerializableExtra("replay");
		initNewsScreen(replay.getTitle());
		findViewById(R.id.news_title_action).setVisibility(View.GONE);
		findViewById(R.id.zq_reply_write).setOnClickListener(this);
		listView = (RecyclerView) findViewById(R.id.zq_reply_list);
		layoutManager = new LinearLayoutManager(this);
		listView.setLayoutManager(layoutManager);
		listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The next page loads only when the footer shows, nothing is loading and the last
				// row, the footer, is visible.
				if (adapter.showFooter && !loading
						&& layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
					load(page + 1);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter and page 1 on every resume, so a comment written meanwhile shows up.
		adapter = new CommentListAdapter(this, this);
		listView.setAdapter(adapter);
		load(1);
	}

	private void load(final int nextPage) {
		loading = true;
		// Each request is tied to the adapter it was made for. An answer for a replaced adapter is
		// dropped.
		final CommentListAdapter target = adapter;
		HttpManager.get(requestTag, HttpManager.baseUrl() + "api.php?s=/Comment/getList&nid=" + replay.getId()
				+ "&page=" + nextPage, new HttpManager.ResultCallback() {
			@Override
			public void onSuccess(Object response) {
				if (target != adapter) {
					return; // the list was started again meanwhile
				}
				loading = false;
				List<MyCommentListBean> comments = null;
				try {
					comments = JSONObject.parseObject(response.toString()).getJSONArray("data")
							.toJavaList(MyCommentListBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// page stays as it is, so a later scroll asks for the same page again.
				if (comments == null) {
					NoticeToast.show(getString(R.string.toast_server_no_response));
					return;
				}
				page = nextPage;
				adapter.addComments(comments);
				// A short page, for example 7 of 10, hides the footer, so no further page is asked
				// for.
				adapter.setShowFooter(comments.size() >= PAGE_SIZE);
			}

			@Override
			public void onFailure(Request request, Exception e) {
				loading = false;
				NoticeToast.show(getString(R.string.toast_cannot_connect_to_server));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zq_reply_write) {
			Intent intent = new Intent(this, ZQ_ReplyCommentActivity.class);
			// The item's id travels under the "USER_UID" extra.
			intent.putExtra("USER_UID", replay.getId());
			startActivity(intent);
		} else {
			// the like icon of a row; its tag is the row's holder
			praise(((CommentListAdapter.CommentViewHolder) v.getTag()).comment);
		}
	}

	private void praise(final MyCommentListBean comment) {
		Map<String, String> params = RequestParamsUtils.getMapWithU();
		params.put("cid", comment.getCid());
		params.put("siteid", "1");
		SPUtil.addParams(params);
		HttpManager.post(requestTag, HttpManager.baseUrl() + "api.php?s=/Comment/setPraise",
				new HttpManager.ResultCallback() {
			@Override
			public void onSuccess(Object response) {
				JSONObject object = null;
				try {
					object = JSONObject.parseObject(response.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (object == null || 200 != object.getIntValue("code")) {
					NoticeToast.show(getString(R.string.news_praise_failed));
					return;
				}
				// The comment's cid is the preference key, and "1" marks it liked on this device.
				SharePreferecesUtils.setParam(context, comment.getCid(), "1");
				String praise = comment.getPraise();
				// An empty count counts as 0, so "4" becomes "5" and "" becomes "1".
				comment.setPraise(String.valueOf((TextUtils.isEmpty(praise) ? 0 : Integer.parseInt(praise)) + 1));
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Request request, Exception e) {
				NoticeToast.show(getString(R.string.toast_cannot_connect_to_server));
			}
		}, params);
	}

	@Override
	public void finish() {
		// The transition must be set after finish to take effect.
		super.finish();
		AAnim.top2bottom(this);
	}
}
