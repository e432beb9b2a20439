/*
 * Hosts an ArenaFragment inside the BaseFunctionActivity layout, titled with the tournaments tab
 * string.
 */
package com.alvabex.pk.activity;

import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.fragment.ArenaFragment;
import com.alvabex.pk.ui.fragment.BaseFragment;

public class ArenaListActivity extends BaseFunctionActivity {

    @Override
    protected BaseFragment createFragment() {
        return new ArenaFragment();
    }

    @Override
    protected void initMenu() {
        super.initMenu();
        // Hides the share and collect menu entries that the base class sets up, since this screen
        // doesn't use them.
        findViewById(R.id.detail_menu_share).setVisibility(View.GONE);
        findViewById(R.id.detail_menu_collect).setVisibility(View.GONE);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.main_tab_title_tournaments);
    }

}
