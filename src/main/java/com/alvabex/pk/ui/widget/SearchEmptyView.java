/*
 * Shows a centred progress spinner over a text line for a running search. setKey fills the
 * search_empty_searching string with the given key.
 */
package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvabex.pk.R;

/**
 * Status shown while a search runs: a spinner over the text "searching" with the key.
 */
public class SearchEmptyView extends LinearLayout {
    private final TextView keyText;

    public SearchEmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The view sets its own match-parent layout params, so it fills its container when added
        // without params.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        keyText = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        keyText.setPadding(padding, padding, padding, padding);
        keyText.setGravity(Gravity.CENTER);
        addView(keyText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setKey(String key) {
        // A null key is shown as an empty string instead of being passed into the format.
        keyText.setText(getContext().getString(R.string.search_empty_searching, key == null ? "" : key));
    }
}
