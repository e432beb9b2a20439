/*
 * Stores one int privately, fixed once by the constructor.
 */
package com.alvabex.pk.model;

public class CountHolder {
	private int count;
	public CountHolder(int count) {
		this.count = count;
	}
	
}
