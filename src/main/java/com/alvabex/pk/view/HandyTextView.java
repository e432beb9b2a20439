package com.alvabex.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The plain text view of dialogs, toasts, popups and list rows; layouts name it by class.
 */
public class HandyTextView extends TextView {

    /**
     * Constructor used by layout inflation. Adds no behaviour to TextView.
     */
    public HandyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
