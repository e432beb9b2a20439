package com.belvaren.utils;

import com.belvaren.modle.UserBean;

import java.util.HashMap;
import java.util.Map;

public class RequestParamsUtils {

	/**
	 * A new, changeable parameter map that already holds the logged-in user's "uid" (none when
	 * nobody is logged in).
	 */
	public static Map<String, String> getMapWithU() {
		// A new map on every call, so callers may add to it freely.
		Map<String, String> params = new HashMap<String, String>();
		UserBean user = VariableUtils.getUser();
		// When nobody is logged in, the "uid" key is absent.
		if (user != null) {
			params.put("uid", user.getUid());
		}
		return params;
	}
}
