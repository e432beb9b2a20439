package com.alvabex.pk.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Server times shown relative to now ("5 minutes ago").
 */
public class TimeUtils {

    /**
     * Takes a time as the servers send it: Unix seconds, or "yyyy-MM-dd HH:mm:ss" (the app's own
     * timestamp format). Returns null for an empty or unreadable time.
     */
    public static String formatTime(String time, Context context) {
        if (time == null || time.trim().length() == 0) {
            return null;
        }
        String value = time.trim();
        long millis;
        // An all-digit time counts as seconds: "90" becomes 90 000 ms after the epoch.
        if (value.matches("\\d+")) {
            millis = Long.parseLong(value) * 1000L;
        } else {
            try {
                // This is read in the device's default time zone. Locale.US keeps the parser on
                // ASCII digits.
                millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value).getTime();
            } catch (ParseException e) {
                return null;
            }
        }
        // A minute is the smallest unit shown. Times ahead of now read as future times.
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
