package com.alvabex.pk.ui.adapter;

import android.view.View;

public class ItemClickListener extends BaseItemAdapter {
	public static final String TAG = ItemClickListener.class
			.getSimpleName();
	/**
	 * Holds the container id passed to the constructor.
	 */
	protected int index;
	public ItemClickListener(int containerId) {
		super();
		this.index=containerId;
	}
	@Override
	public void onClick(View v) {
	}
}
