/*
 * Pull-to-refresh header with two indicators. While the user pulls, the pulling indicator tracks
 * the pull as a percentage. Once refreshing, the spinning bar takes its place, and reset()
 * restores the pulling indicator at zero.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.LoadingLayoutBase;
import com.handmark.pulltorefresh.library.R;

/**
 * Google 官方谷歌圆圈风格加载
 *
 */

public class GoogleStyleLoadingLayout extends LoadingLayoutBase {

	private PullingProgressLayout pullingProgress;
	private ProgressBar refreshingProgress;

	public GoogleStyleLoadingLayout(Context context, final TypedArray attrs) {
		super(context, attrs);
		
		// Inflates into this layout itself, so the two progress views become its children.
		inflateLayout(context, R.layout.pull_to_refresh_progress_google_style);
		
		findViews();
		
		// Starts in the idle state: pulling indicator visible at 0, spinner hidden.
		reset();
	}

	private void inflateLayout(Context context, int layoutId) {
		LayoutInflater.from(context).inflate(layoutId, this);
	}

	private void findViews() {
		pullingProgress = findViewById(R.id.pulling_progress);
		refreshingProgress = findViewById(R.id.refreshing_progress);
	}

	@Override
	public void reset() {
		pullingProgress.setVisibility(View.VISIBLE);
		refreshingProgress.setVisibility(View.INVISIBLE);
		pullingProgress.setPercent(0);
	}

	@Override
	public void pullToRefresh() {
	}

	@Override
	public void releaseToRefresh() {
	}

	@Override
	public void refreshing() {
		pullingProgress.setVisibility(View.INVISIBLE);
		refreshingProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPull(float scaleOfLayout) {
		// The pull scale becomes a percentage, e.g. 0.5 gives 50.
		pullingProgress.setPercent((int) (100 * scaleOfLayout));
	}


}
