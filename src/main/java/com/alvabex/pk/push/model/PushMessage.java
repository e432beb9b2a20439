/*
 * Plain data holder for one received push notification: its message id, title, body text, target
 * activity, notification action type and the local time it was recorded. Fields are filled through
 * setters and read back through getters.
 */
package com.alvabex.pk.push.model;

public class PushMessage {
    /**
     * Boxed, so getMsgId returns null until a value has been set.
     */
    private Long msgId;
    private String title;
    private String content;
    private String activity;
    private int actionType;
    /**
     * Kept as formatted text, not as a timestamp; the receiver writes it in yyyy-MM-dd HH:mm:ss
     * form.
     */
    private String time;

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
