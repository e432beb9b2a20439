package com.alvabex.pk.bean;

/**
 * Common base of the list beans (ChatMessage, Card) that BaseListAdapter holds.
 */
public class BaseBean {
}
