/*
 * Common base for the app's fragments. Once the view exists, onViewCreated calls bindViews and
 * then setupViews, so subclasses look up their views first and wire them second. It also records
 * when the host activity has been created, gives the class's simple name as the default title,
 * reports whether the host activity is gone, and forwards analytics events to a BaseActivity host.
 */
package com.alvabex.pk.ui.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alvabex.pk.activity.BaseActivity;

import java.util.Map;

public abstract class BaseFragment extends Fragment {


    /**
     * Set to true in onActivityCreated and never reset in this class.
     */
    protected boolean activityCreated = false;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;

    }

    protected abstract void bindViews(View rootView);

    protected abstract void setupViews(View rootView);


    public String getTitle() {
        return getClass().getSimpleName();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isActivityDestroyed() {
        FragmentActivity activity = getActivity();
        // Activity.isDestroyed exists only from API 17; on older devices the only check possible
        // is whether the fragment is detached (null activity).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity == null || activity.isDestroyed();
        }
        return activity == null;
    }

    public void trackEvent(String event, Map<String, String> params) {
        FragmentActivity activity = getActivity();
        // Events are dropped silently when the fragment is detached or is hosted by an activity
        // that is not a BaseActivity.
        if (activity != null && (activity instanceof BaseActivity)) {
            ((BaseActivity) activity).logEvent(event, params);
        }
    }


}
