// Stand-in for the Facebook share SDK (not served by any registry): only what this project calls.
package com.facebook.share.model;

import android.net.Uri;

/** A link to share, with a title; the stand-in share sends no image, so the image is not kept. */
public final class ShareLinkContent extends ShareContent {

    private final String contentTitle;
    private final Uri contentUrl;

    private ShareLinkContent(String contentTitle, Uri contentUrl) {
        this.contentTitle = contentTitle;
        this.contentUrl = contentUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {

        private String contentTitle;
        private Uri contentUrl;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentTitle, contentUrl);
        }
    }
}
