package com.alvabex.pk.activity;

import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.fragment.BaseFragment;
import com.alvabex.pk.ui.fragment.UserProfileFragment;

/**
 * A user's profile under the title bar. The "uid" extra names the user; without it the profile is
 * the signed-in user's own. UserProfileFragment reads the extra from this intent and puts the
 * user's name into the title when it loads.
 */
public class UserProfileActivity extends BaseFunctionActivity {

    @Override
    protected BaseFragment createFragment() {
        return new UserProfileFragment();
    }

    @Override
    protected void initMenu() {
        super.initMenu();
        findViewById(R.id.detail_menu_share).setVisibility(View.GONE);
        findViewById(R.id.detail_menu_collect).setVisibility(View.GONE);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.main_tab_title_me);
    }

}
