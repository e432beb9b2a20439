/*
 * Backs a list widget with strings taken from a List or from varargs. The count, the item and the
 * id all come from the position in that list, and the context and inflater are kept for building
 * row views.
 */
package com.alvabex.pk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so getCount returns 0 when the constructors get null or no items.
     */
    protected List<String> items = new ArrayList<>();
    protected Context context;
    protected LayoutInflater inflater;

    public StringListAdapter(Context context, List<String> items){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (items != null && items.size() > 0) {
            // The caller's list is stored by reference, so later changes to it show up here once
            // the adapter is notified.
            this.items = items;
        }
    }

    public StringListAdapter(Context context, String... items){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Arrays.asList wraps the array at a fixed size, so add or remove on items throws
        // UnsupportedOperationException.
        if (items != null && items.length > 0)
            this.items = Arrays.asList(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves with the item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
