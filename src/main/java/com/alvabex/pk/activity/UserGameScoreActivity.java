package com.alvabex.pk.activity;

import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.fragment.BaseFragment;
import com.alvabex.pk.ui.fragment.PlayerScoreFragment;

/**
 * One user's score history in one game under the title bar. PlayerScoreFragment sends the
 * "gametag" and "uid" extras of this intent.
 */
public class UserGameScoreActivity extends BaseFunctionActivity {

    @Override
    protected BaseFragment createFragment() {
        return new PlayerScoreFragment();
    }

    @Override
    protected void initMenu() {
        super.initMenu();
        // A score history offers no share or collect action. Both buttons are hidden after the
        // base menu setup.
        findViewById(R.id.detail_menu_share).setVisibility(View.GONE);
        findViewById(R.id.detail_menu_collect).setVisibility(View.GONE);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.header_title_historyscore);
    }

}
