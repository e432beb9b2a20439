/*
 * Gives list adapters empty setItems, appendItems and clearItems defaults, so subclasses override
 * only the ones they support.
 */
package com.alvabex.pk.ui.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public void setItems(List<T> varList) {

    }

    public void appendItems(List<T> varList) {

    }

    public void clearItems() {

    }
}
