package com.alvabex.pk.bean;

/**
 * EventBus event: scroll progress of the home list while it is at its top, 0..1.
 */
public class ScrollProgressEvent {
    /**
     * 0..1 by the class comment; nothing here clamps it.
     */
    public double progress;
}
