package com.belvaren.utils;

import com.alvabex.newskit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loading options by use: Small for news pictures, XF_Avatar for user avatars. Each shows
 * its placeholder while loading, for an empty address and on failure, and caches in memory and
 * on disk.
 */
public enum DisplayOptionFactory {
	Small(R.drawable.icon_loading_placeholder),
	XF_Avatar(R.drawable.unknow_avatar);

	public final DisplayImageOptions options;

	DisplayOptionFactory(int placeholder) {
		options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();
	}
}
