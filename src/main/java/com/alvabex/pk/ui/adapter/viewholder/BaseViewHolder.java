/*
 * Base RecyclerView holder whose bind(item, position) does nothing; subclasses override it to fill
 * their views from an AdapterItem.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvabex.pk.ui.adapter.AdapterItem;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(AdapterItem item, int position) {

    }
}
