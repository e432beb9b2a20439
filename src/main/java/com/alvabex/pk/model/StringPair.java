/*
 * Two public strings, key and value, stored exactly as given, nulls included.
 */
package com.alvabex.pk.model;

public class StringPair {
	public String key;
	public String value;
	
	public StringPair(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
}
