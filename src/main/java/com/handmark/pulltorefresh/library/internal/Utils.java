/*
 * Static helpers for a list widget's setup: logging a warning about a deprecated XML attribute,
 * checking whether an attribute set carries a named attribute, and reading the action bar and
 * status bar heights in pixels from the current theme and system resources.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

public class Utils {

	public static void warnDeprecation(String deprecatedName, String newName) {
		Log.w("PullToRefresh", "You're using the deprecated " + deprecatedName
				+ " attr, please switch over to " + newName);
	}

	public static boolean hasAttribute(AttributeSet set, String name) {
		// Looks the attribute up in the standard Android resource namespace.
		return hasAttribute(set,
				"http://schemas.android.com/apk/res/android", name);
	}

	public static boolean hasAttribute(AttributeSet set,
			String namespace, String name) {
		boolean hasAttr = false;

		// A null set means no attributes were given, so false is returned.
		if (null != set) {
			Assert.notNull(set, "namespace");
			Assert.notNull(set, "attribute");
			hasAttr = set.getAttributeValue(namespace, name) != null;
		}

		return hasAttr;
	}

	public static int getActionBarSize(Context context) {
		TypedValue tv = new TypedValue();
		// Resolves the theme's actionBarSize and converts its dimension to pixels; the result is 0
		// when the theme does not define it.
		if (context.getTheme()
				.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			return TypedValue.complexToDimensionPixelSize(tv.data, context
					.getResources().getDisplayMetrics());
		}
		return 0;
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks up the system status_bar_height dimension by name; getIdentifier returns 0 when it
		// is absent, which leaves the height at 0.
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

}
