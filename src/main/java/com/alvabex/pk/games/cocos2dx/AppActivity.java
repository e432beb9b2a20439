/*
 * Hosts a cocos2d-x game and provides static helpers that act on whichever activity Cocos2dxHelper
 * reports. onCreate reads the orientation and gametag from the launch intent, adds the game's
 * folder to the engine search path, reports a start event and shows the start dialog. Most static
 * methods post form parameters through Analytics to fixed API URLs, each tagged with the psid from
 * the launch intent. submitScore instead hands the score to SubmitScoreActivity and ends the
 * process. onResume and onPause keep Analytics' current-activity pointer on this activity while it
 * is in front.
 */
package com.alvabex.pk.games.cocos2dx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvabex.Analytics;
import com.alvabex.pk.activity.SubmitScoreActivity;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity {

	private static final String TAG = "AppActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the value 1 forces portrait. Any other value, including the default 0 used when the
		// extra is missing, leaves the orientation unchanged.
		int orientation = getIntent().getIntExtra("orientation", 0);
		if(orientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		String gametag = getIntent().getStringExtra("gametag");
		// add the game's folder to the search path so its resources are found
		File gamesDir = StorageUtils.getDirectory(getApplicationContext(), "games");
		// For gametag "racer" the path is the games directory joined with "racer", as an absolute
		// path.
		String gamepath = new File(gamesDir, gametag).getAbsolutePath();
		
		Cocos2dxHelper.nativeAddSearchPath(gamepath);
		
		// Both calls depend on what super.onCreate sets up (the activity Cocos2dxHelper returns,
		// and mFrameLayout), so they must stay after it. The start event is sent with score 0.
		ingame("start", 0);
		AppHelper.showRemoteDialog(this, "start", mFrameLayout);
	}
    
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// Uses the subclass so that the back key sends the cancel-score request and ends the
		// process, as that class does.
		Cocos2dxGLSurfaceView glSurfaceView = new AppCocos2dxGLSurfaceView(this);
		
		// A nonzero fourth context attribute asks for a translucent surface. The same attribute
		// array then drives the choice of EGL config.
		if( mGLContextAttrs[3] > 0) {
			glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}

		Cocos2dxActivity.Cocos2dxEGLConfigChooser chooser = new Cocos2dxActivity.Cocos2dxEGLConfigChooser(mGLContextAttrs);
		glSurfaceView.setEGLConfigChooser(chooser);

		return glSurfaceView;
	}

	public static void showAds(int frequency) {
	}

	public static void showBannerAd(int top) {

	}

	public static void displayInterstitial() {

	}

	public static void showLeardboard() {

	}

	public static String getExtra() {
		Activity activity = Cocos2dxHelper.getActivity();
		String extra = activity.getIntent().getStringExtra("extra");
		// A missing extra becomes "", so callers never get null.
		return extra == null ? "" : extra;
	}
	
	public static void useprop(String prop) {
		Map<String, String> params = new HashMap<String, String>();
		Activity activity = Cocos2dxHelper.getActivity();
		// psid falls back to 0 when the launch intent lacks it. Each posting method below repeats
		// this same lookup.
		int psid = activity.getIntent().getIntExtra("psid", 0);
		params.put("psid", String.valueOf(psid));
		params.put("prop", prop);
		Analytics.post(activity.getApplicationContext(),
				AppConfig.ApiUrls.usePropUrl, params);
	}
	
	public static void showFragment(String tag) {
		Activity activity = Cocos2dxHelper.getActivity();
		// The window's content frame (android.R.id.content) is the dialog's parent.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		FrameLayout rootView = (FrameLayout) decor.findViewById(android.R.id.content);
		// A static method has no mFrameLayout, so the window's content frame is used as the
		// container instead.
		AppHelper.showRemoteDialog(activity, tag, rootView);
	}
	
	public static void dismissFragment() {
		Activity activity = Cocos2dxHelper.getActivity();
		// Removal always uses this fixed tag, whatever tag showFragment was given.
		final String EXTRA_FRAGMENT_TAG = "extra_fragment_tag";
		AppHelper.removeFragmentByTag(activity, EXTRA_FRAGMENT_TAG);
	}
	
	public static void completeQuest(String quest) {
		Log.d(TAG, "Complete Quest API: " + quest);
		Map<String, String> params = new HashMap<String, String>();
		Activity activity = Cocos2dxHelper.getActivity();
		int psid = activity.getIntent().getIntExtra("psid", 0);
		params.put("psid", String.valueOf(psid));
		params.put("quest", quest);
		Analytics.post(activity.getApplicationContext(),
				AppConfig.ApiUrls.completeQuestUrl, params);
	}

	public static void incrementQuest(String quest, int award) {
		Map<String, String> params = new HashMap<String, String>();
		Activity activity = Cocos2dxHelper.getActivity();
        int psid = activity.getIntent().getIntExtra("psid", 0);
		params.put("psid", String.valueOf(psid));
		params.put("quest", quest);
		// The award goes under the key "point", the same key incrementAchievement uses.
		params.put("point", String.valueOf(award));
		Analytics.post(activity.getApplicationContext(),
				AppConfig.ApiUrls.questUrl, params);
	}

	public static void incrementAchievement(String aid, int point) {
		Map<String, String> params = new HashMap<String, String>();
		Activity activity = Cocos2dxHelper.getActivity();
        int psid = activity.getIntent().getIntExtra("psid", 0);
		params.put("psid", String.valueOf(psid));
		params.put("aid", aid);
		params.put("point", String.valueOf(point));
		Analytics.post(activity.getApplicationContext(),
				AppConfig.ApiUrls.achieveUrl, params);
	}
	
	public static void unlockAchievement(String aid) {
		Map<String, String> params = new HashMap<String, String>();
		Activity activity = Cocos2dxHelper.getActivity();
        int psid = activity.getIntent().getIntExtra("psid", 0);
		params.put("psid", String.valueOf(psid));
		params.put("aid", aid);
		Analytics.post(activity.getApplicationContext(),
				AppConfig.ApiUrls.unlockAchieveUrl, params);
	}
	
	public static void ingame(String tag, int score) {
		Map<String, String> params = new HashMap<String, String>();
		Activity activity = Cocos2dxHelper.getActivity();
        int psid = activity.getIntent().getIntExtra("psid", 0);
		params.put("psid", String.valueOf(psid));
		params.put("score", String.valueOf(score));
		
		// The tag is optional. ingame("start", 0) sends psid, score "0" and tag "start", while a
		// null or empty tag sends only psid and score.
		if(!AppHelper.isNullOrEmpty(tag)) {
			params.put("tag", tag);
		}
		
		Analytics.post(activity.getApplicationContext(),
				AppConfig.ApiUrls.ingameUrl, params);
	}
	
	public static void openCommunity() {
		Activity activity = Cocos2dxHelper.getActivity();
		String gametag = activity.getIntent().getStringExtra("gametag");
		AppHelper.openGameProfile(activity, gametag);
	}
	
	public static void recordScore(int score) {
		Map<String, String> params = new HashMap<String, String>();
		Activity activity = Cocos2dxHelper.getActivity();
        int psid = activity.getIntent().getIntExtra("psid", 0);
		params.put("psid", String.valueOf(psid));
		params.put("score", String.valueOf(score));
		
		// Always sent as "1", and this post goes to scoreUrl rather than ingameUrl.
		params.put("record", "1");
		
		Analytics.post(activity.getApplicationContext(),
				AppConfig.ApiUrls.scoreUrl, params);
	}
	
	public static void submitScore(int score){
		Activity activity = Cocos2dxHelper.getActivity();
		int psid = activity.getIntent().getIntExtra("psid", 0);
		// The extra is read directly here, not through getExtra, so a missing value stays null and
		// is left off the intent.
		String extra = activity.getIntent().getStringExtra("extra");
		Context context = getContext();
		Intent intent = new Intent(context, SubmitScoreActivity.class);
		intent.putExtra("psid", psid);
		intent.putExtra("score", score);
		if(extra != null) {
			intent.putExtra("extra", extra);
		}
		
		// If a SubmitScoreActivity is already in the task, the activities above it are finished
		// and it receives this intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	    // Runs only after startActivity, so the launch request is made before the game process
	    // ends.
	    Cocos2dxHelper.terminateProcess();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// track this activity as the current one
		Analytics.setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Clears the tracked activity only if it is still this one, so another activity's
		// registration is left as it is.
		if(equals(Analytics.getCurrentActivity())) {
			Analytics.setCurrentActivity(null);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
