package com.alvabex.pk.bean;

import android.view.View;

/**
 * One line of text in a list that runs its listener when tapped.
 */
public class MenuItem {
    private String text;
    private View.OnClickListener onClickListener;

    /**
     * The listener is stored without a null check; this class never calls it.
     */
    public MenuItem(String text, View.OnClickListener onClickListener) {
        this.text = text;
        this.onClickListener = onClickListener;
    }

    public String getText() {
        return text;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
