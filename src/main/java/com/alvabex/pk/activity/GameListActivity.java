package com.alvabex.pk.activity;

import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.fragment.BaseFragment;
import com.alvabex.pk.ui.fragment.GameListFragment;

/**
 * The game list tabs under the title bar. GameListFragment reads the optional "position" (start
 * tab) and "uid" (whose games the "my" tab shows) extras from this intent.
 */
public class GameListActivity extends BaseFunctionActivity {

    @Override
    protected BaseFragment createFragment() {
        return new GameListFragment();
    }

    @Override
    protected void initMenu() {
        super.initMenu();
        // Share and collect do not apply to a list of games. Both are hidden after the base menu
        // is set up.
        findViewById(R.id.detail_menu_share).setVisibility(View.GONE);
        findViewById(R.id.detail_menu_collect).setVisibility(View.GONE);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.main_tab_title_games);
    }

}
