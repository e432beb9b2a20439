/*
 * Plain mutable shop item that is filled only through setters and read through getters.
 */
package com.alvabex.pk.bean;

/**
 * A shop item from get_shopitems. Type 3 is watched as a rewarded video instead of bought.
 */
public class Product {
    private String sid;
    /**
     * Compared against 3 to choose a rewarded video over a purchase; other values are not
     * distinguished here.
     */
    private int type;
    private String name;
    /**
     * Held as a float, so a price like 0.99 may not be stored exactly. Use it for display rather
     * than for exact arithmetic.
     */
    private float price;
    private int gold;
    private String description;
    /**
     * Starts null until setSkuId runs.
     */
    private String skuId;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
