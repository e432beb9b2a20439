/*
 * Mutable holder for one boolean, which is false until assigned.
 */
package com.alvabex.pk.model;

public class FlagHolder {
	public boolean enabled;
}
