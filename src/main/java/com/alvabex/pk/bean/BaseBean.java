package com.alvabex.pk.bean;

/**
 * Common base of the list beans (Message2, Card) that BaseListAdapter holds.
 */
public class BaseBean {
}
