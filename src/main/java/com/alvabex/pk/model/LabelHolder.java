/*
 * Holds one public, writable string that the constructor sets.
 */
package com.alvabex.pk.model;

public class LabelHolder {
	public String label;
	public LabelHolder(String label) {
		this.label = label;
	}
}
