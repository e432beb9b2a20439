/*
 * Holder that stamps its item view with the full-width id and a true full-width tag, and binds
 * nothing.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.view.View;

import com.alvabex.pk.R;

public class FullWidthViewHolder extends BaseViewHolder {
    public FullWidthViewHolder(View itemView) {
        super(itemView);
        itemView.setId(R.id.item_image_full_width);
        itemView.setTag(R.id.view_tag_is_full_width, true);
    }
}
