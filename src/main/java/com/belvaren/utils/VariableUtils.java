package com.belvaren.utils;

import com.belvaren.modle.UserBean;
import com.parse.ParseUser;

/**
 * Values shared by the news screens.
 */
public class VariableUtils {

	/**
	 * The logged-in user: the app's current Parse user, or null when nobody is logged in (no user,
	 * or one not yet saved to the server).
	 */
	public static UserBean getUser() {
		ParseUser user = ParseUser.getCurrentUser();
		// A Parse user has no objectId until saved, and counts as logged out here.
		if (user == null || user.getObjectId() == null) {
			return null;
		}
		// Only the objectId is carried over, as the uid.
		return new UserBean(user.getObjectId());
	}
}
