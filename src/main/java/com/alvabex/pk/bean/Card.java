package com.alvabex.pk.bean;

/**
 * A comment on a community post, as FeedCommentListAdapter shows it.
 */
public class Card extends BaseBean {
    private String userId;
    private String avatar;
    private String name;
    private String content;
    private String time;

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
