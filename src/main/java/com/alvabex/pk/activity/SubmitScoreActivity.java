package com.alvabex.pk.activity;

import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.fragment.BaseFragment;
import com.alvabex.pk.ui.fragment.ScoreResultFragment;

/**
 * Shown when a game ends: ScoreResultFragment sends the "psid" (int), "score" (int) and optional
 * "extra" extras of this intent and shows the result, with buttons to play again or challenge.
 */
public class SubmitScoreActivity extends BaseFunctionActivity {

    @Override
    protected BaseFragment createFragment() {
        return new ScoreResultFragment();
    }

    @Override
    protected void initMenu() {
        super.initMenu();
        // The result screen offers no share or collect action. Both buttons are hidden after the
        // base menu setup.
        findViewById(R.id.detail_menu_share).setVisibility(View.GONE);
        findViewById(R.id.detail_menu_collect).setVisibility(View.GONE);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_submit_score);
    }

}
