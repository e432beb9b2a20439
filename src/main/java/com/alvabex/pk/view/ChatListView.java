package com.alvabex.pk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The message list of the chat screen: pulling it down loads older messages (see
 * MoMoRefreshListView).
 */
public class ChatListView extends MoMoRefreshListView {

    /**
     * Constructor used by layout inflation. All pull-to-refresh behaviour comes from the
     * superclass.
     */
    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
