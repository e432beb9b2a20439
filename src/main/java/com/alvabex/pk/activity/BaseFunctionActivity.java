/*
 * Hosts one screen made of a title bar and a single fragment: onCreate sets the layout, puts the
 * fragment from createFragment into the placeholder, then sets the back button to finish and the
 * title to getTitleText. On resume, a set Analytics.refreshPending flag makes a list fragment in
 * the placeholder refresh, and the flag is cleared either way.
 */
package com.alvabex.pk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.ui.fragment.BaseFragment;
import com.alvabex.pk.ui.fragment.BaseListFragment;

abstract public class BaseFunctionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function);
		try {
			addContentFragment();
			initMenu();
		} catch (Exception e) {
			// Both steps also catch their own exceptions; a failure is only printed, so the screen
			// can open without its fragment or title.
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Analytics.refreshPending) {
			// Reload the list fragment once when a refresh was requested elsewhere.
			Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
			if (f != null && f instanceof BaseListFragment) {
				((BaseListFragment) f).refresh();
			}
			Analytics.refreshPending = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	abstract protected String getTitleText();

	abstract protected BaseFragment createFragment();

	protected void initMenu() {
		try {
			findViewById(R.id.title_bar_btn_back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					finish();
				}
			});

			((TextView) findViewById(R.id.title_bar_title)).setText(this.getTitleText());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addContentFragment() {
		try {
			BaseFragment fragment = this.createFragment();
			// The fragment's title is used as its tag; commitAllowingStateLoss lets the replace go
			// through even after state has been saved.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, fragment, fragment.getTitle()).commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
