package com.alvabex.pk.games.cocos2dx;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.alvabex.Analytics;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AppCocos2dxGLSurfaceView extends Cocos2dxGLSurfaceView {

	public AppCocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public AppCocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The back key sends a cancel-score request and ends the game process when it is done.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 处理返回键
			// The work is queued to run on the GL thread.
			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					// 做一些用户退出的清理

					Activity activity = Cocos2dxHelper.getActivity();
					int psid = activity.getIntent().getIntExtra("psid", 0);
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("psid", String.valueOf(psid));
					// The process ends once the request is answered or has failed: ending it at
					// once would drop the queued request.
					Analytics.post(AppConfig.ApiUrls.cancelScoreUrl, params, new Callbacks.SuccessListener<JSONObject>() {
						@Override
						public void onSuccess(JSONObject reply) {
							Cocos2dxHelper.terminateProcess();
						}
					}, new Callbacks.ResultListener<IOException>() {
						@Override
						public void onResult(IOException e) {
							Cocos2dxHelper.terminateProcess();
						}
					});
				}
			});

			break;

		default:
			break;
		}
		// The key is still passed on to the superclass after the event has been queued.
		return super.onKeyDown(keyCode, event);
	}

}
