package com.alvabex.pk.bean;

/**
 * One feedback tag: its id and name from the server and whether the user picked it.
 */
public class StatusInfo {
    public int id;
    public String name;
    public boolean selected;

    public StatusInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
