package com.alvabex.pk.bean;

/**
 * EventBus event: the home list has left its top.
 */
public class LeaveTopEvent {
}
