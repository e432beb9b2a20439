package com.alvabex.pk.games.cocos2dx;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.ParamRequest;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppCocos2dxGLSurfaceView extends Cocos2dxGLSurfaceView {

	public AppCocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public AppCocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The back key sends a cancel-score request and ends the game process.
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
					
					// The cancel URL is used here as the request token.
					ParamRequest p = new ParamRequest(AppConfig.ApiUrls.cancelScoreUrl);
					p.put("psid", String.valueOf(psid));
					p.send();
					
					Cocos2dxHelper.terminateProcess();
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
