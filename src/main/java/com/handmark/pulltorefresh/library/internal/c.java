package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.R;

/**
 * Google 官方谷歌圆圈风格加载
 *
 */

public class c extends com.handmark.pulltorefresh.library.b_2 {

	private PullingProgressLayout a;
	private ProgressBar b;

	/**
	 * Inflates the layout into this view, binds its two progress views and resets to the idle
	 * state; binding must precede the reset, which dereferences both fields.
	 */
	public c(Context context, final TypedArray attrs) {
		super(context, attrs);
		
		a(context, R.layout.pull_to_refresh_progress_google_style);
		
		f();
		
		b();
	}

	private void a(Context context, int styleId) {
		LayoutInflater.from(context).inflate(styleId, this);
	}

	private void f() {
		a = (PullingProgressLayout) findViewById(R.id.pulling_progress);
		b = (ProgressBar) findViewById(R.id.refreshing_progress);
	}

	@Override
	public void b() {
		a.setVisibility(View.VISIBLE);
		b.setVisibility(View.INVISIBLE);
		a.setPercent(0);
	}

	@Override
	public void d() {
	}

	@Override
	public void e() {
	}

	@Override
	public void c() {
		// Swaps the pulling indicator for the spinning bar while refreshing.
		a.setVisibility(View.INVISIBLE);
		b.setVisibility(View.VISIBLE);
	}

	@Override
	public void a(float scaleOfLayout) {
		// Maps a pull scale to a percent, for example 0.42 becomes 42; the cast truncates and
		// values above 1 are passed on unclamped.
		a.setPercent((int) (100 * scaleOfLayout));
	}


}
