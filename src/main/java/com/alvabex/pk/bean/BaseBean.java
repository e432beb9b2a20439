package com.alvabex.pk.bean;

/**
 * Common base of the list beans (ChatMessage, Comment) that BaseListAdapter holds.
 */
public class BaseBean {
}
