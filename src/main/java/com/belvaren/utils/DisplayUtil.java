package com.belvaren.utils;

import android.content.Context;

/**
 * Conversions between dp, sp and pixels for the current screen.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds the result. For example, 3 dp at density 1.5 gives 4.5, which becomes
		// 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2sp(Context context, float px) {
		// scaledDensity includes the user's font scale. For example, 30 px at 2.0 gives 15 sp.
		return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
