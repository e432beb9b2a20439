/*
 * Marks its row as full width by giving it a fixed view id and a true full-width tag. Bind reads
 * nothing from the item to draw.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.adapter.AdapterItem;

import org.json.JSONArray;

public class PlaceholderViewHolder extends BaseViewHolder {

    private static StringBuffer buffer = new StringBuffer() ;

	public PlaceholderViewHolder(View itemView) {
        super(itemView);

        // Set once at construction; ScoreRankViewHolder marks its row the same way.
        itemView.setId(R.id.item_image_full_width);
        itemView.setTag(R.id.view_tag_is_full_width,true);

	}

	@Override
	public void bind(AdapterItem item,int position) {

        if(item != null && item.data != null) {
            JSONArray itemData = (JSONArray) item.data ;
        }
	}
}
