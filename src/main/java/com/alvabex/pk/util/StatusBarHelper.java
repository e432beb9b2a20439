/*
 * Adds hidden tint views over the system bars of a translucent activity window, and lets callers
 * show them and set their colour. The constructor reads the window flags once, so the activity's
 * translucent flags must be set before it runs. The setters do nothing for a bar that got no view.
 */
package com.alvabex.pk.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the system bars of an activity whose window is translucent: a view of the bar's height
 * is laid over the top (status bar) and bottom (navigation bar) of the decor view. Bars that are
 * not translucent, or a navigation bar the device does not have, get no view.
 */
public class StatusBarHelper {
    private View statusBarTintView;
    private View navigationBarTintView;

    public StatusBarHelper(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int flags = activity.getWindow().getAttributes().flags;
        Resources res = activity.getResources();

        // Each bar's view height is the system dimension of that name, or 0 if the platform has
        // none.
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            statusBarTintView = addTintView(activity, decorView,
                    getSystemDimension(res, "status_bar_height"), Gravity.TOP);
        }
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0
                && hasNavigationBar(activity, res)) {
            navigationBarTintView = addTintView(activity, decorView,
                    getSystemDimension(res, "navigation_bar_height"), Gravity.BOTTOM);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (navigationBarTintView != null) {
            navigationBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setTintColor(int color) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundColor(color);
        }
        if (navigationBarTintView != null) {
            navigationBarTintView.setBackgroundColor(color);
        }
    }

    private static View addTintView(Activity activity, ViewGroup decorView, int height, int gravity) {
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height);
        // Gravity pins the full-width view to the top or bottom of the decor view, which lays its
        // children out as a FrameLayout.
        params.gravity = gravity;
        view.setLayoutParams(params);
        // Views start GONE, so no tint shows until setStatusBarTintEnabled or
        // setNavigationBarTintEnabled is called with true.
        view.setVisibility(View.GONE);
        decorView.addView(view);
        return view;
    }

    private static int getSystemDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, which yields a height of 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static boolean hasNavigationBar(Activity activity, Resources res) {
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        // Without the system flag, a device with a hardware menu key is taken to have no on-screen
        // navigation bar.
        return !ViewConfiguration.get(activity).hasPermanentMenuKey();
    }
}
