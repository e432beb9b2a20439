package com.belvaren.utils;

/**
 * The news module's log: android.util.Log under the module's own name, taking any value as the
 * message (callers log strings and numbers).
 */
public class Log {

	public static void e(String tag, Object msg) {
		// String.valueOf lets null and numbers through, so a null message logs "null".
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
