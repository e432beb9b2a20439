/*
 * Four constants whose declaration order fixes their ordinal values.
 */
package com.alvabex.pk.type;

public enum EntityType {
	GAME,
	PLAYER,
	ARENA,
	SHOPITEM
}
