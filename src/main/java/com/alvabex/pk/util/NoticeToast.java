/*
 * Describes one toast (context, icon resource, text, duration) through static factories, and
 * displays it only when show() runs. show() builds the real Toast on the main thread: at once when
 * already there, posted otherwise. An icon resource of 0 gives the platform's plain text toast.
 * Any other value gives a custom view with a dark rounded background, the icon and white text. The
 * static show helpers use LENGTH_SHORT unless a duration is given.
 */
package com.alvabex.pk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvabex.Analytics;

/**
 * Toasts that can be shown from any thread: they are shown on the main thread. The forms without
 * a Context use the app context (Analytics.AppContext).
 */
public class NoticeToast {
    private final Context context;
    private final int iconRes;
    private final String text;
    private final int duration;

    /**
     * iconRes 0 marks "no icon", and makeText always passes 0.
     */
    private NoticeToast(Context context, int iconRes, String text, int duration) {
        this.context = context;
        this.iconRes = iconRes;
        this.text = text;
        this.duration = duration;
    }

    public static NoticeToast makeText(Context context, String text, int duration) {
        return new NoticeToast(context, 0, text, duration);
    }

    public static NoticeToast makeText(String text, int duration) {
        return makeText(Analytics.AppContext, text, duration);
    }

    public static void show(String text) {
        makeText(text, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text, int duration) {
        makeText(text, duration).show();
    }

    public static void showText(String text) {
        show(text);
    }

    /**
     * A toast with an icon left of the text. The title is not shown (every caller passes null).
     */
    public static void show(Context context, CharSequence title, int iconRes, String text) {
        // When iconRes is 0 this still ends in a plain text toast, because show() branches on
        // iconRes alone.
        new NoticeToast(context, iconRes, text, Toast.LENGTH_SHORT).show();
    }

    public void show() {
        Runnable showToast = new Runnable() {
            @Override
            public void run() {
                if (iconRes == 0) {
                    Toast.makeText(context, text, duration).show();
                } else {
                    Toast toast = new Toast(context);
                    toast.setView(buildView());
                    toast.setDuration(duration);
                    toast.show();
                }
            }
        };
        // Toast creation and the custom view need the main thread's looper. From a worker thread,
        // a Handler on the main looper posts the work, so the toast appears after this call
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showToast);
        }
    }

    private LinearLayout buildView() {
        int padding = dp(12);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB colour: alpha 0xCC (204 of 255, about 80% opaque) over black.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(8));
        layout.setBackgroundDrawable(background);

        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The icon's right margin reuses the 12dp padding as the gap between icon and text.
            iconParams.rightMargin = padding;
            layout.addView(icon, iconParams);
        }

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(text);
        texts.addView(textView);
        layout.addView(texts);
        return layout;
    }

    /**
     * Converts dp to pixels with the display density and truncates. For example, 12dp gives 24px
     * at density 2.0 and 18px at density 1.5.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
