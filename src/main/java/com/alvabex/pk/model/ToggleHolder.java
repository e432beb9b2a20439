/*
 * The constructor argument always overwrites the false initializer on the public boolean.
 */
package com.alvabex.pk.model;

public class ToggleHolder {
	public boolean checked = false;
	public ToggleHolder(boolean checked) {
		this.checked = checked;
	}
}
