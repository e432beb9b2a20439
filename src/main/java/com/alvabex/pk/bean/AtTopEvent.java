package com.alvabex.pk.bean;

/**
 * EventBus event: the home list has scrolled back to its top.
 */
public class AtTopEvent {
}
