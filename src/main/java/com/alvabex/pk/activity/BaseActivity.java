/*
 * Common base for the app's activities. onCreate styles the window and starts Firebase Analytics
 * and, when the feature flag allows it, Chartboost, whose calls are then passed on from onStart
 * through onDestroy with exceptions ignored. onResume records this activity as Analytics' current
 * activity and, for a signed-in user, starts APIService on the pull URL with the user id. onPause
 * and onDestroy clear that record only while it still points here. Subclasses call trackScreen or
 * logEvent to send Firebase events.
 */
package com.alvabex.pk.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.chartboost.sdk.Chartboost;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvabex.Analytics;
import com.alvabex.pk.APIService;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.util.StatusBarHelper;
import com.parse.ParseUser;

import java.util.Map;

public abstract class BaseActivity extends FragmentActivity {

	private FirebaseAnalytics analytics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The "fullscreen" extra defaults to 1, so the title bar is dropped unless a caller passes
		// another value. requestWindowFeature has to run before the subclass sets its content
		// view.
		boolean fullscreen = getIntent().getIntExtra("fullscreen", 1) == 1;
		if (fullscreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

        
        // Only WebViewActivity can go fully fullscreen. Every other activity, and a
        // WebViewActivity opened without fullscreen, gets tinted status and navigation bars.
        if (this instanceof WebViewActivity) {
            if (fullscreen) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                applyWindowStyle();
            }
        } else {
            applyWindowStyle();
        }
        

		analytics = FirebaseAnalytics.getInstance(this);

		if (AppConfig.FeatureFlags.chartboostEnabled) {
			// Chartboost starts with the app id and signature read from Analytics.metaData. Any
			// failure is ignored, so the activity still opens.
			try {
				Bundle metaData = Analytics.metaData;

				Chartboost.startWithAppId(
						this,
						metaData.getString("com.openkit.ads.chartboost.appid"),
						metaData.getString("com.openkit.ads.chartboost.signature"));
				Chartboost.onCreate(this);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * On API 19 and above the status and navigation bars are made translucent first, and
	 * StatusBarHelper then tints them with title_bar_main_bg.
	 */
	private void applyWindowStyle() {
        if (Build.VERSION.SDK_INT >= 19) {
            setStatusBarTranslucent(true);
            
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        StatusBarHelper statusBar = new StatusBarHelper(this);
        statusBar.setStatusBarTintEnabled(true);
        statusBar.setNavigationBarTintEnabled(true);
        statusBar.setTintColor(getResources().getColor(R.color.title_bar_main_bg));
    }

	@TargetApi(19)  
    private void setStatusBarTranslucent(boolean makeTranslucent) {  
        Window win = getWindow();  
        WindowManager.LayoutParams winParams = win.getAttributes();  
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
        if (makeTranslucent) {  
            winParams.flags |= bits;  
        } else {  
            winParams.flags &= ~bits;  
        }  
        win.setAttributes(winParams);  
    }  
	
	@Override
	protected void onStart() {
		super.onStart();
		if (AppConfig.FeatureFlags.chartboostEnabled) {
			try {
			    Chartboost.onStart(this);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (AppConfig.FeatureFlags.chartboostEnabled) {
			try {
			    Chartboost.onStop(this);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		Analytics.setCurrentActivity(this);
		com.f.a.b_2.b(this);

		// A signed-in user back on the app's screens gets what the server keeps for them.
		if (ParseUser.getCurrentUser() != null) {
			Bundle params = new Bundle();
			params.putString("uid", ParseUser.getCurrentUser().getObjectId());
			startService(new Intent(this, APIService.class).putExtra("api", AppConfig.ApiUrls.pullUrl).putExtra("params", params));
		}
		
		if (AppConfig.FeatureFlags.chartboostEnabled) {
			try {
			    Chartboost.onResume(this);
			} catch (Exception e) {
			}
		}
		if (AppConfig.FeatureFlags.enableStatistics) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		clearCurrentActivity();
		
		com.f.a.b_2.a(this);
		
		if (AppConfig.FeatureFlags.chartboostEnabled) {
			try {
			    Chartboost.onPause(this);
			} catch (Exception e) {
			}
		}
    }
	
	/**
	 * Copies each string pair into a Bundle for Firebase. params must not be null, and the event
	 * is dropped if onCreate has not yet created analytics.
	 */
	public void logEvent(String event, Map<String, String> params) {
		Bundle customParams = new Bundle();
        for (Map.Entry<String, String> param : params.entrySet()) {
            customParams.putString(param.getKey(), param.getValue());
        }
        
        if (analytics != null) {
        	analytics.logEvent(event, customParams);
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearCurrentActivity();
		if (AppConfig.FeatureFlags.chartboostEnabled) {
			try {
				Chartboost.onDestroy(this);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * The equality check matters when a later screen has already become current: destroying this
	 * one afterwards must not clear that screen's record.
	 */
	private void clearCurrentActivity() {
        
        if (equals(Analytics.getCurrentActivity())) {
        	Analytics.setCurrentActivity(null);
        }
	}
	
	@Override
	public void onBackPressed() {
		// With Chartboost on, Chartboost gets the back press first, and the activity handles it
		// only when Chartboost returns false.
		if (!AppConfig.FeatureFlags.chartboostEnabled || !Chartboost.onBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * Logs a parameterless event named by getScreenName, which subclasses can override. analytics
	 * is set in onCreate, so call this after super.onCreate.
	 */
	public void trackScreen() {
		Bundle params = new Bundle();
		analytics.logEvent(getScreenName(), params);
	}

	public String getScreenName() {
		return getClass().getName();
	}
}
