/*
 * Application entry point that installs MultiDex while the base context attaches, then initializes
 * Analytics when the app is created.
 */
package com.alvabex.pk.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.alvabex.Analytics;

public class PromotionApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
