/*
 * One public string field that the constructor sets and anyone can reassign.
 */
package com.alvabex.pk.model;

public class TextHolder {
	public String text;
	public TextHolder(String text) {
		this.text = text;
	}
}
