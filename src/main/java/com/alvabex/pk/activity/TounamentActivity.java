package com.alvabex.pk.activity;

import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.fragment.BaseFragment;
import com.alvabex.pk.ui.fragment.TournamentFragment;

/**
 * A tournament (arena) under the title bar. TournamentFragment reads the "arenaid" (int) and
 * "gametag" extras from this intent.
 */
public class TounamentActivity extends BaseFunctionActivity {

    @Override
    protected BaseFragment createFragment() {
        return new TournamentFragment();
    }

    @Override
    protected void initMenu() {
        super.initMenu();
        // A tournament offers no share or collect action. Both buttons are hidden after the base
        // menu setup.
        findViewById(R.id.detail_menu_share).setVisibility(View.GONE);
        findViewById(R.id.detail_menu_collect).setVisibility(View.GONE);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.main_tab_title_tournaments);
    }

}
