package com.belvaren.ui;

import android.content.Context;

import com.alvabex.Analytics;

/**
 * The news module's app-wide context (the app's, Analytics.AppContext) and cache places.
 */
public class CacheDirs {

	public static Context getContext() {
		return Analytics.AppContext;
	}

	/** The web views' application cache directory, inside the app's private files. */
	public static String getAppCachePath() {
		// getDir creates the directory when it is missing, so the returned path exists.
		return getContext().getDir("webcache", Context.MODE_PRIVATE).getAbsolutePath();
	}
}
