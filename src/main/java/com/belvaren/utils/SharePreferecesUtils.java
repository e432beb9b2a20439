package com.belvaren.utils;

import android.content.Context;

/**
 * Values kept on the device in the news module's preferences file, stored as text.
 */
public class SharePreferecesUtils {
	private static final String FILE_NAME = "news_share_data";

	public static void setParam(Context context, String key, Object value) {
		// Every value is stored as String.valueOf text, so null becomes "null". apply writes in
		// the background.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, String.valueOf(value)).apply();
	}

	/** The stored text, or defaultObject when the key was never saved. */
	public static Object getParam(Context context, String key, Object defaultObject) {
		// null as the default tells a missing key from any stored text.
		String value = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
		return value != null ? value : defaultObject;
	}
}
