package com.belvaren.utils;

import android.app.Activity;

import com.alvabex.newskit.R;

/**
 * Screen transitions: call right after startActivity (bottom2top) or finish (top2bottom).
 */
public class AAnim {

	/** The new screen slides up from the bottom. */
	public static void bottom2top(Activity activity) {
		// 0 gives the leaving screen no animation.
		activity.overridePendingTransition(R.anim.news_slide_in_bottom, 0);
	}

	/** The closing screen slides back down. */
	public static void top2bottom(Activity activity) {
		// 0 gives the screen underneath no animation.
		activity.overridePendingTransition(0, R.anim.news_slide_out_bottom);
	}
}
