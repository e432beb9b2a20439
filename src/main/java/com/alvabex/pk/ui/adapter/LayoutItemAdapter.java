package com.alvabex.pk.ui.adapter;

import android.view.View;

/**
 * Keeps one layout id for subclasses. Its own click handler does nothing.
 */
public class LayoutItemAdapter extends BaseItemAdapter {
	public static final String TAG = LayoutItemAdapter.class
			.getSimpleName();
	/**
	 * Holds the layout id passed to the constructor.
	 */
	protected int layoutId;
	public LayoutItemAdapter(int layoutId) {
		super();
		this.layoutId=layoutId;
	}
	@Override
	public void onClick(View v) {
	}
}
