/*
 * A RecyclerView whose vertical scroll offset, normally open only to subclasses, can be read from
 * outside through getVerticalOffset.
 */
package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView{


    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getVerticalOffset() {
        return super.computeVerticalScrollOffset();
    }
}
