package com.belvaren.ui;

import android.content.Context;

/**
 * The news module's app-wide context and cache places. BaseActivity sets it up when a news screen
 * is created, before any list or web view uses it.
 */
public class CacheDirs {
	private static Context context;

	public static void init(Context appContext) {
		context = appContext.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/** The web views' application cache directory, inside the app's private files. */
	public static String getAppCachePath() {
		return context.getDir("webcache", Context.MODE_PRIVATE).getAbsolutePath();
	}
}
