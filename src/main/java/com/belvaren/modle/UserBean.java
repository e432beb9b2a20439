package com.belvaren.modle;

/**
 * The logged-in user as the news server knows it: uid is the app's (Parse) user id.
 */
public class UserBean {
	private String uid;

	/**
	 * uid is fixed at construction. There is no setter.
	 */
	public UserBean(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
}
