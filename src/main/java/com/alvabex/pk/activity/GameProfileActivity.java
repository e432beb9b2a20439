package com.alvabex.pk.activity;

import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.fragment.BaseFragment;
import com.alvabex.pk.ui.fragment.GameProfileFragment;

/**
 * A game's profile under the title bar, for the "gametag" extra. GameProfileFragment reads the
 * tag, puts the game's name into the title and the parsed game back on this intent as "game".
 */
public class GameProfileActivity extends BaseFunctionActivity {

    @Override
    protected BaseFragment createFragment() {
        return new GameProfileFragment();
    }

    @Override
    protected void initMenu() {
        super.initMenu();
        // The game profile offers neither share nor collect, so both buttons are hidden once the
        // base menu exists.
        findViewById(R.id.detail_menu_share).setVisibility(View.GONE);
        findViewById(R.id.detail_menu_collect).setVisibility(View.GONE);
        // Opened as the entry screen of a single-game build (AppHelper.openGameProfileFromLaunch),
        // the profile starts without a back button; a response with "unlockback" shows it again.
        if ("launch".equals(getIntent().getStringExtra("from"))) {
            findViewById(R.id.title_bar_btn_back).setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.main_tab_title_games);
    }

    /**
     * Remembers the quest that the player picked. AppHelper.startGame passes this intent's "extra"
     * on to the game, and the game hands it back with its score.
     */
    public void putQuest(String questTag) {
        // Each pick replaces the previous one, so the game receives only the last quest chosen
        // before it starts.
        getIntent().putExtra("extra", questTag);
    }

}
