/*
 * Holds one chat message for a message list as a plain mutable bean with no checks on any value.
 * Some fields are reached through two accessor names that share one storage slot. So a value
 * written under one name is read back under the other: setDate("10:02") makes both getTime() and
 * getDate() return "10:02". Direction and content type are enums, which limits each of them to two
 * values or null.
 */
package com.alvabex.pk.bean;

/**
 * One chat message. The chat poll fills it with setters (setType, setDate, setUid) and the message
 * holders read it back under other names (getContentType, getTime, getUserId): each pair is one
 * field.
 */
public class ChatMessage extends BaseBean {

    public enum MessageType {
        TEXT, IMAGE
    }

    public enum Direction {
        SEND, RECEIVER
    }

    private String avatar;
    private String time;
    private String distance;
    private String content;
    /**
     * Null for a message built with the empty constructor until setType runs, so code that
     * switches on getContentType() must allow for null.
     */
    private MessageType contentType;
    private Direction direction;
    /**
     * uid and username are set only through their setters; neither constructor touches them.
     */
    private String uid;
    private String username;

    public ChatMessage() {
    }

    /**
     * Fills six of the eight fields; uid and username stay null until their setters are called.
     */
    public ChatMessage(String avatar, String time, String distance, String content,
            MessageType contentType, Direction direction) {
        this.avatar = avatar;
        this.time = time;
        this.distance = distance;
        this.content = content;
        this.contentType = contentType;
        this.direction = direction;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTime() {
        return time;
    }

    /**
     * Writes the same field that getTime and getDate both return.
     */
    public void setDate(String date) {
        this.time = date;
    }

    public String getDate() {
        return time;
    }

    public String getDistance() {
        return distance;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MessageType getContentType() {
        return contentType;
    }

    public void setType(MessageType type) {
        this.contentType = type;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns the same value as getUid; the two names cannot diverge.
     */
    public String getUserId() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
