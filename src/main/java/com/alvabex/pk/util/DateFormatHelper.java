/*
 * Formats an epoch-millisecond timestamp as an abbreviated numeric date with time, through the
 * platform's DateUtils.
 */
package com.alvabex.pk.util;

import android.content.Context;
import android.text.format.DateUtils;

public class DateFormatHelper {

	public static String format(Context context, long date) {
		return DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_ABBREV_ALL);
	}
}
