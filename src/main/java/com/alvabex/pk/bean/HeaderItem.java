package com.alvabex.pk.bean;

/**
 * A list section header: string resources for the title and its optional buttons, and the view
 * ids the buttons take. A text resource of 0 means no button.
 */
public class HeaderItem {
    public int title;
    public int moreTextRes;
    public int moreId;
    /**
     * No constructor sets the refresh pair; callers assign these public fields directly.
     */
    public int refreshTextRes;
    public int refreshId;

    /**
     * moreTextRes stays 0, so no button.
     */
    public HeaderItem(int title) {
        this.title = title;
    }

    public HeaderItem(int title, int moreTextRes, int moreId) {
        this.title = title;
        this.moreTextRes = moreTextRes;
        this.moreId = moreId;
    }
}
