package com.alvabex.pk.ui.adapter.viewholder;

/**
 * One avatar in the user grid: the user's id and the avatar URL, which the holder sets as the
 * avatar URL and the adapter loads as the image URL.
 */
public class UserPicItem {
    private String uid;
    private String imageUrl;

    /**
     * The uid is fixed here; the image URL stays null until setAvatarUrl is called.
     */
    public UserPicItem(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.imageUrl = avatarUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
