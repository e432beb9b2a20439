package com.alvabex.pk.bean;

/**
 * A wallpaper offered by the server: its id and price.
 */
public class Wallpaper {
    private String wid;
    private int price;

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    /**
     * An int here, unlike Product's float price.
     */
    public void setPrice(int price) {
        this.price = price;
    }
}
