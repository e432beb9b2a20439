package com.belvaren.utils;

import com.belvaren.modle.UserBean;

/**
 * A news screen's view of the login: getUser() is the logged-in user or null.
 */
public class Session {

	public UserBean getUser() {
		// Each call builds a new UserBean, so compare users by uid.
		return VariableUtils.getUser();
	}
}
