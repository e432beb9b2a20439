/*
 * Handles searching: an AutoCompleteTextView offers recent searches from preferences plus
 * suggestions sent over EventBus. The container shows a SearchFragment until a search runs, then a
 * SearchResultFragment. performSearch is the single path that hides the keyboard, shows or reuses
 * the result fragment and appends the key to a history string. The history is stored in "MAIN" as
 * one string joined with AppConfig.separator. Event handlers clear that history, fall back to
 * SearchFragment when nothing is found, or run a search for a chosen term.
 */
package com.alvabex.pk.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;

import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.model.ClearSearchHistoryEvent;
import com.alvabex.pk.model.ListHolder;
import com.alvabex.pk.model.NoSearchResultEvent;
import com.alvabex.pk.model.StringHolder;
import com.alvabex.pk.ui.fragment.SearchFragment;
import com.alvabex.pk.ui.fragment.SearchResultFragment;
import com.alvabex.pk.ui.adapter.StringListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private AutoCompleteTextView searchInput;
	/**
	 * Holds both recent history items and suggested items, which arrive separately through
	 * setRecentItems and setSuggestedItems.
	 */
	private StringListAdapter suggestionAdapter;
	private View cancelButton;
	private View searchSubmitButton;
	/**
	 * Whichever fragment currently fills fragment_container; code checks its type to decide
	 * whether to reuse it.
	 */
	private Fragment resultFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		initViews();
		trackScreen();
	}

	private void initViews() {
		setContentView(R.layout.search_activity_layout);
		findViewById(R.id.title_bar_applist_btn_back).setOnClickListener(this);

		try {
			searchInput = (AutoCompleteTextView) findViewById(R.id.search_src_text);
			SharedPreferences preferences = getSharedPreferences("MAIN", MODE_PRIVATE);
			String record = preferences.getString("SEARCH_HISTORY", "");
			suggestionAdapter = new StringListAdapter(this, R.layout.list_item_search_history, R.id.history_text, new ArrayList<String>());
			if (!TextUtils.isEmpty(record)) {
				// The stored string is split on the separator back into the list of past searches.
				suggestionAdapter.setRecentItems(Arrays.asList(record.split(AppConfig.separator)));
			}
			searchInput.setAdapter(suggestionAdapter);
			// A threshold of 1 starts filtering after a single typed character.
			searchInput.setThreshold(1);
			searchInput.setOnItemClickListener(this);
			searchInput.setOnClickListener(this);
			searchInput.setDropDownBackgroundResource(R.drawable.popwindow_bg);
			searchInput.setDropDownAnchor(R.id.search_title_container);
			// The drop-down takes 90% of the screen width, and the offset centres it; for example,
			// a width of 1080 gives 972 and an offset of (1080 - 972) / 2 = 54.
			int dropDownWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9F);
			int offset = (getResources().getDisplayMetrics().widthPixels - dropDownWidth) / 2;
			searchInput.setDropDownWidth(dropDownWidth);
			searchInput.setDropDownHorizontalOffset(offset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cancelButton = findViewById(R.id.search_cancel);
		searchSubmitButton = findViewById(R.id.search_button);
		searchSubmitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Enter starts a search on its key-down (its key-up is taken too); any other key resets the
		// threshold that StringHolder handling raises, and shows the cancel button.
		searchInput.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN)
						performSearch();
					return true;
				}
				searchInput.setThreshold(1);
				cancelButton.setVisibility(View.VISIBLE);
				return false;
			}
		});
		cancelButton.setVisibility(View.VISIBLE);
		// The screen starts on SearchFragment until a search runs.
		resultFragment = Fragment.instantiate(this, SearchFragment.class.getName());
		showResultFragment();

		SharedPreferences preferences = getSharedPreferences("MAIN",
				Context.MODE_PRIVATE);
		String word = preferences.getString("DEFAULT_SEARCH_WORD", null);
		if (!TextUtils.isEmpty(word)) {
			searchInput.setText(word);
			// The cursor goes to the end of the prefilled word.
			searchInput.setSelection(word.length());
		}
	}

	private void showResultFragment() {
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, resultFragment).commit();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing with the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_bar_applist_btn_back) {
			finish();
		} else if (id == R.id.search_cancel) {
			// An already empty field does nothing; otherwise the field is cleared and a result
			// view is swapped back to SearchFragment.
			if (searchInput.getText().length() > 0) {
				searchInput.setText("");
				if (resultFragment != null && !(resultFragment instanceof SearchFragment)) {
					resultFragment = Fragment.instantiate(this, SearchFragment.class.getName());
					showResultFragment();
				}
			}
		} else if (id == R.id.search_button) {
			searchInput.dismissDropDown();
			performSearch();
		} else if (id == R.id.search_src_text) {
			// Tapping a field with text refilters and reopens the drop-down when it is focused and
			// not already showing.
			if (!TextUtils.isEmpty(searchInput.getText()))
				suggestionAdapter.getFilter().filter(searchInput.getText()); // Update filter of adapter
			searchInput.setSelection(searchInput.getText().length());
			if (!searchInput.isPopupShowing() && searchInput.isFocused())
				searchInput.showDropDown();
		}
	}

	public void performSearch() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus may return null; the catch lets the search go on anyway.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String key = searchInput.getText().toString();
		if (key == null || TextUtils.isEmpty(key)) {
			return;
		}
		cancelButton.setVisibility(View.VISIBLE);
		// A visible result fragment is reused with the new key, and otherwise a new one is created
		// with the key under SEARCH_KEY.
		if (resultFragment instanceof SearchResultFragment && resultFragment.isVisible()) {
			((SearchResultFragment) resultFragment).search(key);
		} else {
			resultFragment = Fragment.instantiate(this, SearchResultFragment.class.getName());
			Bundle data = new Bundle();
			data.putString("SEARCH_KEY", key);
			resultFragment.setArguments(data);
			showResultFragment();
		}
		SharedPreferences preferences = getSharedPreferences("MAIN",
				Context.MODE_PRIVATE);
		String record = preferences.getString("SEARCH_HISTORY", "");
		// A key is added only if it is not already in the list. For example, a record holding a
		// and b stays the same for b, and for c it gets the separator plus c added to its end.
		if (TextUtils.isEmpty(record)) {
			record = record + key;
		} else {
			if (!Arrays.asList(record.split(AppConfig.separator)).contains(key)) {
				record = record + AppConfig.separator + key;
			}
		}
		// The adapter is updated before the new history is saved.
		suggestionAdapter.setRecentItems(Arrays.asList(record.split(AppConfig.separator)));
		preferences.edit().putString("SEARCH_HISTORY", record).apply();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ClearSearchHistoryEvent e) {
		SharedPreferences preferences = getSharedPreferences("MAIN", MODE_PRIVATE);
		preferences.edit().putString("SEARCH_HISTORY", "").apply();
		suggestionAdapter.setRecentItems(new ArrayList<String>());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NoSearchResultEvent e) {
		resultFragment = Fragment.instantiate(this, SearchFragment.class.getName());
		Bundle args = new Bundle();
		// SearchFragment receives the int and the current text as arguments.
		args.putInt("none",9);
		args.putString("key", searchInput.getText() + "");
		resultFragment.setArguments(args);
		showResultFragment();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ListHolder e) {
		suggestionAdapter.setSuggestedItems(e.items);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StringHolder e) {
		// Raising the threshold above the text length keeps setText from filtering and popping up
		// the drop-down; the filter then runs by hand once the threshold is back to 1.
		searchInput.setThreshold(100);
		searchInput.setText(e.value);
		searchInput.setSelection(e.value.length());
		searchInput.setThreshold(1);
		suggestionAdapter.getFilter().filter(searchInput.getText());
		performSearch();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Choosing a suggestion runs a search with the text the field now holds, then refilters
		// the list.
		performSearch();
		suggestionAdapter.getFilter().filter(searchInput.getText());
	}
}
