/*
 * Builds a small drop-down menu of text entries. The constructor makes one TextView for each text
 * resource, up to the number of fixed ids, inside a vertical LinearLayout. It wraps that layout in
 * a focusable PopupWindow, and show opens the window below an anchor. A tap on an entry dismisses
 * the window first and then passes the tapped view to the caller's listener, which can tell
 * entries apart by their view ids.
 */
package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvabex.pk.R;

/**
 * Small drop-down menu of text entries. A tap closes it and hands the tapped entry to the
 * listener, whose id is R.id.popup_item1 for the first entry and R.id.popup_item2 for the second.
 */
public class ItemPopup {
    /**
     * Entries get their id by position, and the length of this array caps how many entries are
     * built.
     */
    private static final int[] ITEM_IDS = {R.id.popup_item1, R.id.popup_item2};

    private final PopupWindow popupWindow;

    public ItemPopup(Context context, int[] textResIds, final View.OnClickListener listener) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.drawable.popwindow_bg);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is assigned later in the constructor, but no entry can be tapped
                // before the window is shown, so it is set by the time a tap arrives.
                popupWindow.dismiss();
                listener.onClick(v);
            }
        };
        // Extra texts are dropped: with three text ids only the first two appear, and with one
        // text id only one appears.
        int count = Math.min(textResIds.length, ITEM_IDS.length);
        for (int i = 0; i < count; i++) {
            TextView item = new TextView(context);
            item.setId(ITEM_IDS[i]);
            item.setText(textResIds[i]);
            // Horizontal padding is twice the vertical one, so 12dp gives 24dp at each side and
            // 12dp above and below.
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(itemClickListener);
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup's own background stays invisible, so only the popwindow_bg set on the list
        // shows; taps outside the window close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }
}
