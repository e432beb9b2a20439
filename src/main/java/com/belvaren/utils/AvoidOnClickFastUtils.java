package com.belvaren.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Guards against a double tap: a second click on the same view within 500 ms counts as fast.
 */
public class AvoidOnClickFastUtils {
	private static View lastView;
	private static long lastClickTime;

	public static boolean isFastDoubleClick(View view) {
		long now = SystemClock.elapsedRealtime();
		// A different view is never fast. Every call records its time, so taps 400 ms apart keep
		// counting as fast.
		boolean fast = view == lastView && now - lastClickTime < 500;
		lastView = view;
		lastClickTime = now;
		return fast;
	}
}
