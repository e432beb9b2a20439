/*
 * Keeps the given string list by reference and makes no copy.
 */
package com.alvabex.pk.model;

import java.util.List;

public class ListHolder {
	public List<String> items;
	public ListHolder(List<String> items) {
		this.items = items;
	}
}
