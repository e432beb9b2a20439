/*
 * Public, mutable wrapper around a single string value.
 */
package com.alvabex.pk.model;

public class StringHolder {
	public String value;
	public StringHolder(String value) {
		this.value = value;
	}
}
