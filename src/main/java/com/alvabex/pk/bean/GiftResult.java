/*
 * Carries one gift as three strings that are set once by a constructor and then only read. It
 * moves between components as a Parcelable, with id, name and image written and read in that
 * order.
 */
package com.alvabex.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift from the gift list (Analytics.gifts): its id (the image URL is built from it), name and
 * image field.
 */
public class GiftResult implements Parcelable {
    private String giftId;
    private String giftName;
    private String giftImage;

    /**
     * All three parameters are Strings, so swapping two arguments still compiles and silently
     * stores them in the wrong fields.
     */
    public GiftResult(String giftId, String giftName, String giftImage) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftImage = giftImage;
    }

    /**
     * Reads in the order writeToParcel writes: id, name, image.
     */
    protected GiftResult(Parcel in) {
        giftId = in.readString();
        giftName = in.readString();
        giftImage = in.readString();
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftImage() {
        return giftImage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor.
        dest.writeString(giftId);
        dest.writeString(giftName);
        dest.writeString(giftImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable mechanism looks up this public static CREATOR field by name to rebuild
     * gifts from a Parcel.
     */
    public static final Creator<GiftResult> CREATOR = new Creator<GiftResult>() {
        @Override
        public GiftResult createFromParcel(Parcel in) {
            return new GiftResult(in);
        }

        @Override
        public GiftResult[] newArray(int size) {
            return new GiftResult[size];
        }
    };
}
