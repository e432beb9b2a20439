package com.belvaren.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belvaren.ui.CacheDirs;
import com.belvaren.utils.Session;

/**
 * Base of the news screens. context is the screen itself and session gives the logged-in user;
 * both are set before a subclass's onCreate runs. Creating a screen sets up the module's app-wide
 * context (CacheDirs).
 */
public class BaseActivity extends FragmentActivity {
	protected Context context = this;
	protected Session session = new Session();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CacheDirs.init(getApplicationContext());
		super.onCreate(savedInstanceState);
	}
}
