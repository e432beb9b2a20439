/*
 * Holds one comment on a post, read from a JSON object and exposed through getters only. With no
 * setters, fromJson is the only way to fill a Comment from outside the class.
 */
package com.alvabex.pk.bean;

import org.json.JSONObject;

/**
 * A comment on a community post, as FeedCommentListAdapter shows it.
 */
public class Comment extends BaseBean {
    private String userId;
    private String avatar;
    private String name;
    private String content;
    private String time;

    /**
     * Reads a comment object of the API (get_comments).
     */
    public static Comment fromJson(JSONObject json) {
        Comment comment = new Comment();
        // The API's keys differ from the field names: "uid" goes to userId, "username" to name and
        // "date" to time. A key missing from the object gives an empty string here, not null.
        comment.userId = json.optString("uid");
        comment.avatar = json.optString("avatar");
        comment.name = json.optString("username");
        comment.content = json.optString("content");
        comment.time = json.optString("date");
        return comment;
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
