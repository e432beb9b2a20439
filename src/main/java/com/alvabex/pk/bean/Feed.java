/*
 * Holds one community post and its author's profile, and travels between components as a
 * Parcelable. Each stored field is written by a JSON-named setter and can also be set and read
 * through a second accessor name that shares the same slot. For example, setDate("d") followed by
 * getFeedId() returns "d", and setVip(1) followed by getLikeCount() returns 1. The Parcel
 * constructor and writeToParcel move the sixteen fields in one fixed order, and the two must stay
 * in step.
 */
package com.alvabex.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A community post with its author's profile, as the blog JSON carries it. WriteRecordActivity
 * sets it under the JSON names (setId, setDate, setUid...); FeedViewHolder sets and reads the same
 * values under a second set of names (level, feedId, author...). Each pair is one field.
 */
public class Feed implements Parcelable {
    /**
     * Each int field starts at 0 and each String at null until a setter or the Parcel constructor
     * fills it.
     */
    private int id;
    private String content;
    private int commentCount;
    private String image;
    private String date;
    private String uid;
    private String username;
    private String avatar;
    private int vip;
    private String country;
    private int gender;
    private int age;
    private int grade;
    private int gold;
    private int star;
    private int gamePlayed;

    public Feed() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: three leading values (int,
     * String, int), then seven Strings and int in the order below. A field added, removed or moved
     * in only one of the two methods shifts every later read. For example, a missing content read
     * would put the comment count into the String slot and corrupt everything after it.
     */
    protected Feed(Parcel in) {
        id = in.readInt();
        content = in.readString();
        commentCount = in.readInt();
        image = in.readString();
        date = in.readString();
        uid = in.readString();
        username = in.readString();
        avatar = in.readString();
        vip = in.readInt();
        country = in.readString();
        gender = in.readInt();
        age = in.readInt();
        grade = in.readInt();
        gold = in.readInt();
        star = in.readInt();
        gamePlayed = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor above: id, content,
        // commentCount, image, date, uid, username, avatar, vip, country, gender, age, grade,
        // gold, star, gamePlayed.
        dest.writeInt(id);
        dest.writeString(content);
        dest.writeInt(commentCount);
        dest.writeString(image);
        dest.writeString(date);
        dest.writeString(uid);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeInt(vip);
        dest.writeString(country);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeInt(grade);
        dest.writeInt(gold);
        dest.writeInt(star);
        dest.writeInt(gamePlayed);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable mechanism looks up this public static CREATOR field by name to rebuild
     * a Feed, or an array of them, from a Parcel.
     */
    public static final Creator<Feed> CREATOR = new Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel in) {
            return new Feed(in);
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };

    // id (also "level")
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Writes id, the same slot as setId, so whichever of the two is called last wins.
     */
    public void setLevel(int level) {
        this.id = level;
    }

    public int getLevel() {
        return id;
    }

    // content: the post's text (also "title")
    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.content = title;
    }

    public String getTitle() {
        return content;
    }

    // commentcount (also "kind")
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setKind(int kind) {
        this.commentCount = kind;
    }

    public int getKind() {
        return commentCount;
    }

    // image
    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    // date (also "feedId")
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Overwrites the date slot that setDate fills; getFeedId then returns that value.
     */
    public void setFeedId(String feedId) {
        this.date = feedId;
    }

    public String getFeedId() {
        return date;
    }

    // uid of the author (also "author")
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Overwrites uid, the same slot setUid fills.
     */
    public void setAuthor(String author) {
        this.uid = author;
    }

    public String getAuthor() {
        return uid;
    }

    // username (also "createdAt")
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Writes the username slot, so getCreatedAt returns whichever of setUsername or setCreatedAt
     * ran last.
     */
    public void setCreatedAt(String createdAt) {
        this.username = createdAt;
    }

    public String getCreatedAt() {
        return username;
    }

    // avatar (also "avatarUrl")
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatar = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    // vip (also "likeCount")
    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Shares the vip slot: setVip(1) followed by getLikeCount() returns 1.
     */
    public void setLikeCount(int likeCount) {
        this.vip = likeCount;
    }

    public int getLikeCount() {
        return vip;
    }

    // country (also "link")
    public void setCountry(String country) {
        this.country = country;
    }

    public void setLink(String link) {
        this.country = link;
    }

    public String getLink() {
        return country;
    }

    // gender (also "height")
    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Shares the gender slot with setGender; getHeight reads it back.
     */
    public void setHeight(int height) {
        this.gender = height;
    }

    public int getHeight() {
        return gender;
    }

    // age (also "width")
    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Shares the age slot with setAge; getWidth reads it back.
     */
    public void setWidth(int width) {
        this.age = width;
    }

    public int getWidth() {
        return age;
    }

    // grade
    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getGrade() {
        return grade;
    }

    // gold (also "shareCount")
    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setShareCount(int shareCount) {
        this.gold = shareCount;
    }

    public int getShareCount() {
        return gold;
    }

    // star (also "viewCount")
    public void setStar(int star) {
        this.star = star;
    }

    /**
     * Shares the star slot, so setStar and setViewCount overwrite each other.
     */
    public void setViewCount(int viewCount) {
        this.star = viewCount;
    }

    public int getViewCount() {
        return star;
    }

    // gameplayed (also "score")
    public void setGamePlayed(int gamePlayed) {
        this.gamePlayed = gamePlayed;
    }

    /**
     * Shares the gamePlayed slot with setGamePlayed; getScore reads it back.
     */
    public void setScore(int score) {
        this.gamePlayed = score;
    }

    public int getScore() {
        return gamePlayed;
    }
}
