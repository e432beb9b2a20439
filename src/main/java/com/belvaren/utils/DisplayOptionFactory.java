package com.belvaren.utils;

import com.alvabex.pk.config.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loading options by use: Small for news pictures, XF_Avatar for user avatars. Each shows
 * its placeholder while loading, for an empty address and on failure, and caches in memory and
 * on disk.
 */
public enum DisplayOptionFactory {
	/**
	 * Each constant keeps AppConfig's options object, so a change there reaches every use.
	 */
	Small(AppConfig.placeholderOptions),
	XF_Avatar(AppConfig.avatarImageOptions);

	public final DisplayImageOptions options;

	DisplayOptionFactory(DisplayImageOptions options) {
		this.options = options;
	}
}
