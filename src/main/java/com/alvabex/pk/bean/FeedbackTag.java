package com.alvabex.pk.bean;

/**
 * One feedback tag: its id and name from the server and whether the user picked it.
 */
public class FeedbackTag {
    public int id;
    public String name;
    public boolean selected;

    /**
     * selected starts false; nothing here sets it.
     */
    public FeedbackTag(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
