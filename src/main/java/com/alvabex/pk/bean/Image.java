/*
 * Pairs a picture URL with a GIF flag and carries them between components as a Parcelable.
 */
package com.alvabex.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture for the image browser (extra "EXTRA_IMAGES"); a GIF is shown in a web view.
 */
public class Image implements Parcelable {
    public String imageUrl;
    public boolean isGif;

    public Image() {
    }

    protected Image(Parcel in) {
        imageUrl = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        isGif = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        // Must stay after writeString so the order matches the Parcel constructor.
        dest.writeByte((byte) (isGif ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
