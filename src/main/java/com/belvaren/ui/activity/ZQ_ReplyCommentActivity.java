/*
 * Lets the signed-in user type a reply and post it to the Comment/setReplay endpoint, then closes
 * the screen on success. onCreate binds cancel and send to onClick and reads the replied-to id
 * from the "USER_UID" extra. The send path checks for empty text before sendReply builds the
 * parameters and posts them under this screen's request tag. replyCallback finishes the screen
 * when the response JSON has code 200 and shows a toast otherwise. onDestroy cancels the requests
 * sent under that tag.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.http.HttpManager;
import com.belvaren.utils.Log;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.alvabex.newskit.R;
import com.alvabex.pk.util.NoticeToast;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 回复评论页面
 */
public class ZQ_ReplyCommentActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText contentInput;
	private View cancelView;
	private View sendView;
	/**
	 * Created once in onCreate and attached to every post from this screen, so onDestroy can
	 * cancel them all together.
	 */
	private Object requestTag;
	private String replyToId;

	private HttpManager.ResultCallback replyCallback = new HttpManager.ResultCallback() {

		@Override
		public void onSuccess(Object response) {
			JSONObject result;
			// A null response does nothing; a body that fails to parse, or parses to null, returns
			// silently with no toast.
			if (response != null) {
				try {
					result = JSONObject.parseObject(response.toString());
					if (result == null) {
						return;
					}
				} catch (Exception e) {
					return;
				}
				// getIntValue yields 0 when "code" is absent, so a response without it shows the
				// failure toast.
				if (200 == result.getIntValue("code")) {
					ZQ_ReplyCommentActivity.this.finish();
				} else {
					NoticeToast.showText(
							ZQ_ReplyCommentActivity.this.getString(R.string.toast_fail_to_comment));
				}
			}
		}

		@Override
		public void onFailure(Request request, Exception e) {
			NoticeToast.show(
					context,
					null,
					R.drawable.notice_failure,
					ZQ_ReplyCommentActivity.this.getString(R.string.toast_server_no_response));

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zq_reply_comment_layout);
		contentInput = (EditText) findViewById(R.id.zq_reply_et_content);
		cancelView = findViewById(R.id.zq_reply_tv_cancle);
		cancelView.setOnClickListener(this);
		sendView = findViewById(R.id.zq_reply_tv_send);
		sendView.setOnClickListener(this);
		requestTag = HttpManager.newTag();
		// 获得intent数据
		Intent intent = getIntent();
		if (intent != null) {
			// The id replied to (a comment's, or the item's), sent as "nid"; it stays null when the
			// intent carries no extra.
			replyToId = intent.getStringExtra("USER_UID");
			Log.e("test", "bean-->" + replyToId);
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.zq_reply_tv_cancle) {
			finish();
		} else if (viewId == R.id.zq_reply_tv_send) {
			String content = contentInput.getText().toString();
			// Only exactly empty text is refused; whitespace-only input such as "  " passes and is
			// sent.
			if (content == null || "".equals(content)) {
				NoticeToast
						.show(context, null, R.drawable.notice_failure,
								getString(
										R.string.toast_input_cannot_be_empty));

			} else {
				sendReply(content);
			}
		}
	}

	private void sendReply(String content) {
		// 发布评论
		if (session.getUser() != null) {
			String uid = session.getUser().getUid();
			Map<String, String> params = RequestParamsUtils.getMapWithU();
			params.put("uid", uid);
			params.put("type", "2");
			// If the intent carried no id, this puts null into the parameter map.
			params.put("nid", replyToId);
			params.put("content", content);
			params.put("siteid", "1");
			SPUtil.addParams(params);
			HttpManager.post(requestTag, HttpManager.baseUrl() + "api.php?s=/Comment/setReplay", replyCallback,
					params);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels this screen's pending requests before the activity is torn down.
		HttpManager.cancel(requestTag);
		super.onDestroy();
	}
}
