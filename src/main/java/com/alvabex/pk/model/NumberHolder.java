/*
 * Mutable holder for one int that the constructor sets.
 */
package com.alvabex.pk.model;

public class NumberHolder {
	public int number;
	public NumberHolder(int number) {
		this.number = number;
	}
}
