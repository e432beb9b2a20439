/*
 * Backs an ArrayAdapter with a merged list of recent and suggested strings. Each setter stores its
 * list and calls rebuild, which empties the adapter and refills it. Recent entries go in first,
 * then suggested ones, skipping any already added. items mirrors the adapter's contents for that
 * duplicate check.
 */
package com.alvabex.pk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends ArrayAdapter {
    List<String> items;
    private List<String> recentItems;
    private List<String> suggestedItems;

    public StringListAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        items = new ArrayList<>();
        recentItems = new ArrayList<>();
        suggestedItems = new ArrayList<>();
        items.addAll(objects);
    }

    /**
     * Example: recent [a, b] and suggested [b, c] give a, b, c. A null list throws while
     * iterating, and the catch ends the rebuild with whatever was added so far.
     */
    public void rebuild() {
        this.clear();
        items.clear();
        try {
            for (String item : recentItems) {
                if (!items.contains(item)) {
                    items.add(item);
                    this.add(item);
                }
            }
            for (String item : suggestedItems) {
                if (!items.contains(item)) {
                    items.add(item);
                    this.add(item);
                }
            }
        } catch (Exception e) {
        }
    }

    public void setRecentItems(List<String> recent) {
        // The list is kept by reference, and rebuild reads it again each time it runs.
        recentItems = recent;
        rebuild();
    }

    public void setSuggestedItems(List<String> suggested) {
        suggestedItems = suggested;
        rebuild();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        return view;
    }
}
