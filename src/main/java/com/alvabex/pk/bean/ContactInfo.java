/*
 * Plain mutable holder for one friend entry whose fields all start null and are filled only
 * through setters.
 */
package com.alvabex.pk.bean;

/**
 * A friend in the friend picker, with the pinyin of the name and its A-Z section letter.
 */
public class ContactInfo {
    private String uid;
    private String name;
    private String avatar;
    /**
     * Nothing here derives pinyin or sortLetter from name, so whoever sets the name must set these
     * two as well or they stay null.
     */
    private String pinyin;
    private String sortLetter;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
