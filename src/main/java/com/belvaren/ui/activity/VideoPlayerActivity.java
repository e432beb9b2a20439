/*
 * Plays a video in landscape from a fixed file under the server base URL, hiding a loading view
 * once the player is prepared. A tap on the video toggles pause and play, and the lifecycle
 * callbacks pause on onPause, resume and start on onResume, and stop playback and cancel requests
 * tagged with requestTag on onDestroy. A title-bar button opens a popup for sharing, favoriting
 * (posted to the server, with the result shown as a toast) or opening a reply screen, and a back
 * button finishes the activity. The video item comes from the "video" intent extra and may be
 * null, so each action that uses it checks first.
 */
package com.belvaren.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.http.HttpManager;
import com.belvaren.modle.CommentsCountBean;
import com.belvaren.modle.ReplayBean;
import com.belvaren.modle.VideoItemBean;
import com.belvaren.share.ShareHelper;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.Log;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.VariableUtils;
import com.alvabex.newskit.R;
import com.alvabex.pk.util.NoticeToast;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 视频播放
 */
public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, View.OnClickListener {

	private VideoView videoView;
	private View loadingView;
	private TextView loadingText;
	private TextView loadingText2;

	private VideoItemBean videoItem;
	/**
	 * maxVolume is the music stream's upper bound, read in onCreate; startVolume and
	 * startBrightness use -1 for "no gesture underway", the value resetGestureAndHide restores.
	 */
	private int maxVolume, startVolume = -1;
	private float startBrightness = -1;
	private boolean touchEnabled = true;
	private AudioManager audioManager;

	/**
	 * Set from the server's reply in addFavorite: true only when the returned status is "1".
	 */
	private boolean isFavorite;
	private View volumeBrightnessOverlay;
	private ImageView overlayBackground;
	private ImageView overlayPercent;
	/**
	 * Shared by every request this screen sends, so that onDestroy can cancel them all with one
	 * call.
	 */
	private Object requestTag;
	private LinearLayout commentLayout;
	/**
	 * Any message hides the volume and brightness overlay; resetGestureAndHide posts message 0
	 * with a 500 ms delay.
	 */
	private Handler hideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			volumeBrightnessOverlay.setVisibility(View.GONE);
		}
	};
	private CommentsCountBean commentsCount;
	private LinearLayout popupLayout;
	private TextView commentCountText;
	/**
	 * onTouchEvent treats a null detector as "not handled".
	 */
	private GestureDetector gestureDetector;
	private View backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup is wrapped so that an exception is only printed; later callbacks check videoView
		// for null because setup may stop partway.
		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.video_view);
			// Null when the extra is absent; the share, favorite and reply actions check for this.
			videoItem = (VideoItemBean) getIntent().getSerializableExtra("video");
			// Must run before videoView is used below, since it assigns every view field.
			initViews();

			requestTag = HttpManager.newTag();

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			videoView.setMediaController(new MediaController(this));

			videoView.requestFocus();
			videoView.setOnPreparedListener(this);

			// Runs for each touch event the VideoView receives; returning false lets the
			// VideoView's own touch handling still run.
			videoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (isVideoPlaying()) {
						pauseVideo();
					} else {
						resumeVideo();
					}
					return false;
				}
			});
			// Only sets the source; playback starts when onResume calls start, and onPrepared
			// hides the loading view.
			videoView.setVideoURI(Uri.parse(HttpManager.baseUrl() + "SampleVideo_720x480_10mb.mp4"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		videoView = (VideoView) findViewById(R.id.surface_view);
		volumeBrightnessOverlay = findViewById(R.id.operation_volume_brightness);
		overlayBackground = (ImageView) findViewById(R.id.operation_bg);
		overlayPercent = (ImageView) findViewById(R.id.operation_percent);
		loadingView = findViewById(R.id.video_loading);
		loadingText = (TextView) findViewById(R.id.video_loading_tv);
		loadingText2 = (TextView) findViewById(R.id.video_loading_tv2);

		commentLayout = (LinearLayout) findViewById(R.id.videodetails_title_comment);
		commentLayout.setOnClickListener(this);

		commentCountText = (TextView) findViewById(R.id.videodetails_title_num);
		popupLayout = (LinearLayout) findViewById(R.id.videodetails_title_pl);
		popupLayout.setOnClickListener(this);

		backButton = findViewById(R.id.videoview_back);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videodetails_title_pl:
			showPopupWindow();
			break;
		case R.id.videodetails_title_comment:
			// The network check comes first, so with no connection the toast shows even when
			// videoItem is null.
			if (!MyCommonUtil.isNetworkConnected(VideoPlayerActivity.this)) {
				NoticeToast.show(getString(R.string.toast_check_network));
				return;
			}
			if (videoItem == null) {
				return;
			}
			break;
		case R.id.videoview_back:
			finish();
			break;
		}

	}

	private void addFavorite() {
		// With no logged-in user or no video item nothing is sent and no message appears.
		if (VariableUtils.getUser() != null && videoItem != null) {
			Map<String, String> params = RequestParamsUtils.getMapWithU();
			params.put("type", "3"); // 3：视频收藏
			params.put("typeid", videoItem.getVid());
			params.put("siteid", "1");
			params.put("data", videoItem.getJson_url());
			// Lets SPUtil add its own entries to the same map before posting.
			SPUtil.addParams(params);
			HttpManager.post(requestTag, HttpManager.baseUrl() + "api.php?s=/Favorite/setFavoritev3",
					new HttpManager.ResultCallback() {
				@Override
				public void onSuccess(Object response) {
					JSONObject object;
					try {
						// A parse exception and a null result both end in the same "collect
						// failed" toast.
						object = JSONObject.parseObject(response.toString());
						if (object == null) { // an empty body (any status >= 300) parses to null
							throw new IllegalArgumentException("empty response");
						}
					} catch (Exception e) {
						NoticeToast.show(getString(R.string.toast_collect_failed));
						return;
					}
					// For example, code 200 with data.status "1" shows success and sets
					// isFavorite; code 200 with status "0" clears it silently; any other code
					// shows the server's msg text.
					if (200 == object.getIntValue("code")) {
						if ("1".equals(object.getJSONObject("data").getString("status"))) {
							NoticeToast.show(getString(R.string.toast_collect_success));
							isFavorite = true;
						} else {
							isFavorite = false;
						}
					} else {
						NoticeToast.show(object.getString("msg"));
					}

				}

				@Override
				public void onFailure(Request request, Exception e) {
					NoticeToast.show(getString(R.string.toast_cannot_connect_to_server));
				}
			}, params);
		}
	}

	@Override
	protected void onPause() {
		// Guards against a failed onCreate that never assigned videoView.
		if (null != videoView) {
			videoView.pause();
		}
		super.onPause();
	}

	// 创建pup窗口
	private void showPopupWindow() {
		// A new popup and view are built on every call, so listeners capture this popupWindow and
		// each dismisses it before acting.
		final PopupWindow popupWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.newsdetail_popupwindow_layout, null);
		popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(view);
		// 设置背影
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置其他点击消失
		popupWindow.setOutsideTouchable(true);

		TextView share = (TextView) view.findViewById(R.id.pop_fenxiang_img);
		TextView collection = (TextView) view.findViewById(R.id.pop_shoucang_img);
		TextView comments = (TextView) view.findViewById(R.id.pop_ziti_img);
		ImageView download = (ImageView) view.findViewById(R.id.pop_xiazai_iv);

		if (commentsCount != null) {
			if (!"0".equals(commentsCount.getComflag())) {
			}
		}

		// Shares the title, a public view link built from the vid, and the main picture.
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (videoItem != null) {
					ShareHelper.shareText(videoItem.getTitle(),
							HttpManager.baseUrl() + "api.php?s=/Public/videoview/id/" + videoItem.getVid(),
							videoItem.getMainpic(), VideoPlayerActivity.this);
				}
			}
		});
		collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				addFavorite();
			}
		});

		// Packs the video's fields into a ReplayBean tagged "Video" and opens the reply screen
		// with a bottom-to-top animation.
		comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (videoItem != null) {
					ReplayBean replyBean = new ReplayBean(videoItem.getVid(), videoItem.getTitle(), "Video",
							videoItem.getJson_url(), videoItem.getMainpic(), videoItem.getComcount());
					Intent intent = new Intent(VideoPlayerActivity.this, ZQ_ReplyActivity.class);
					intent.putExtra("replay", replyBean);
					startActivity(intent);
					AAnim.bottom2top(VideoPlayerActivity.this);
				}
			}
		});

		// 显示到某个控件当中
		popupWindow.showAsDropDown(popupLayout, -60, -15);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
		// resume followed by start restarts playback after onPause; on first launch start begins
		// playing the URI set in onCreate.
		if (null != videoView) {
			videoView.resume();
			videoView.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
		// Drops callbacks for requests still in flight, such as the favorite post, once the
		// activity is gone.
		HttpManager.cancel(requestTag);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Receives only touches not consumed by child views; with no detector every event falls
		// through to the switch.
		boolean handled = gestureDetector != null && gestureDetector.onTouchEvent(event);

		if (!handled) {
			// ACTION_MASK strips the pointer index bits so ACTION_UP matches in multi-touch events
			// too.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				resetGestureAndHide();
				break;
			}
			return super.onTouchEvent(event);
		}

		return true;
	}

	private void resetGestureAndHide() {
		startVolume = -1;
		startBrightness = -1;
		// Removing the pending message first means repeated releases leave one hide, 500 ms after
		// the last.
		hideHandler.removeMessages(0);
		hideHandler.sendEmptyMessageDelayed(0, 500);
	}

	private void pauseVideo() {
		if (null != videoView) {
			videoView.pause();
		}
	}

	private void resumeVideo() {
		if (null != videoView) {
			videoView.start();
		}
	}

	private boolean isVideoPlaying() {
		return null != videoView && videoView.isPlaying();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.e("test", videoView + "");
		// Called once the media source is ready; removing the loading view reveals the video
		// surface.
		loadingView.setVisibility(View.GONE);
	}

}
