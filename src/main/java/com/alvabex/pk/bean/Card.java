package com.alvabex.pk.bean;

import org.json.JSONObject;

/**
 * A comment on a community post, as FeedCommentListAdapter shows it.
 */
public class Card extends BaseBean {
    private String userId;
    private String avatar;
    private String name;
    private String content;
    private String time;

    /**
     * Reads a comment object of the API (get_comments).
     */
    public static Card fromJson(JSONObject json) {
        Card card = new Card();
        card.userId = json.optString("uid");
        card.avatar = json.optString("avatar");
        card.name = json.optString("username");
        card.content = json.optString("content");
        card.time = json.optString("date");
        return card;
    }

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
