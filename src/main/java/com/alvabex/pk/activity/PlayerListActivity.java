/*
 * Shows a PlayerFragment under the players title, with both the share and collect menu buttons
 * hidden.
 */
package com.alvabex.pk.activity;

import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.fragment.BaseFragment;
import com.alvabex.pk.ui.fragment.PlayerFragment;

public class PlayerListActivity extends  BaseFunctionActivity {

	@Override
	protected BaseFragment createFragment() {
		return new PlayerFragment();
	}

	@Override
	protected void initMenu(){
		super.initMenu();
		findViewById(R.id.detail_menu_share).setVisibility(View.GONE);
		findViewById(R.id.detail_menu_collect).setVisibility(View.GONE);
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.main_tab_title_players);
	}


}
