package com.belvaren.ui.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alvabex.newskit.R;
import com.belvaren.http.HttpManager;
import com.belvaren.utils.Session;

/**
 * Base of the news screens. context is the screen itself and session gives the logged-in user;
 * both are set before a subclass's onCreate runs. A screen with the title bar (news_title_bar)
 * calls initNewsScreen after setContentView.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * this in a field initializer is the activity itself. Both fields are set at construction,
	 * before onCreate.
	 */
	protected Context context = this;
	protected Session session = new Session();
	/** Tag of the screen's HttpManager requests, made by initNewsScreen; onDestroy cancels them. */
	protected Object requestTag;

	/** Shows title in the title bar, makes its back button close the screen and makes requestTag. */
	protected void initNewsScreen(CharSequence title) {
		((TextView) findViewById(R.id.news_title_text)).setText(title);
		// The back button only finishes. Pending requests end in onDestroy.
		findViewById(R.id.news_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A new tag per screen, so onDestroy cancels only this screen's requests.
		requestTag = HttpManager.newTag();
	}

	@Override
	protected void onDestroy() {
		// Screens that never called initNewsScreen have no tag, and nothing is cancelled.
		if (requestTag != null) {
			HttpManager.cancel(requestTag);
		}
		super.onDestroy();
	}
}
