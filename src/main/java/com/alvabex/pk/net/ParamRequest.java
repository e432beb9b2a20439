/*
 * Parameters gather in one map until a send method passes that map and the URL to
 * Analytics.request. sendAsync makes the same call as send(listener), and a later put with an
 * existing key replaces its value.
 */
package com.alvabex.pk.net;

import com.alvabex.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects string parameters and posts them to the given URL through Analytics.request.
 */
public class ParamRequest {
	private String url;
	private Map<String, String> params;
	
	public ParamRequest(String url) {
		params = new HashMap<String, String>();
		this.url = url;
	}
	
	public void put(String key, String value) {
		// A pair with a null key or value is silently dropped. putAll and putInt make no such
		// check.
		if(key != null && value != null) {
			params.put(key, value);
		}
	}
	
	public void putAll(Map<String, String> params) {
		this.params.putAll(params);
	}
	
	public void putInt(String key, int value) {
		params.put(key, String.valueOf(value));
	}
	
	public void send(Callbacks.SuccessListener listener) {
		Analytics.request(url, params, listener);
	}
	
	public void sendAsync(Callbacks.SuccessListener listener) {
		Analytics.request(url, params, listener);
	}
	
	public void send() {
		Analytics.request(url, params, null);
	}
}
