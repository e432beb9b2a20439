/*
 * Keeps a list of AdapterItem entries and serves it to a RecyclerView. Each item's viewType picks
 * the holder that AdapterItem.createViewHolder builds, and BaseViewHolder.bind fills it. The
 * adapter passes itself to that factory as the click listener, and subclasses supply onClick.
 */
package com.alvabex.pk.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.pk.ui.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter extends BaseListAdapter<AdapterItem> implements View.OnClickListener {
    /**
     * Subclasses share this list, and getItems returns it live, so changes made through it skip
     * the notifications that the setters send.
     */
    protected List<AdapterItem> items = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return AdapterItem.createViewHolder(parent, viewType, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of any other type are left unbound.
        if (viewHolder instanceof BaseViewHolder) {
            ((BaseViewHolder) viewHolder).bind(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<AdapterItem> getItems() {
        return items;
    }

    @Override
    public void setItems(List<AdapterItem> varList) {
        items.clear();
        // A null or empty list just empties the adapter; otherwise the elements are copied, so the
        // caller's list is not kept.
        if (varList != null && !varList.isEmpty()) {
            items.addAll(varList);
        }
        notifyDataSetChanged();
    }

    @Override
    public void appendItems(List<AdapterItem> varList) {
        if (varList != null && !varList.isEmpty()) {
            // The old size is the first new index: with 5 items, appending 3 reports positions 5
            // to 7 as inserted.
            int startInsert = items.size();
            items.addAll(varList);
            notifyItemRangeInserted(startInsert, varList.size());
        }
    }

    @Override
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
