/*
 * Shows one image whose height ratio is fixed at 0.5625 and whose clicks go to the adapter. Bind
 * only tags the image with its adapter position, so the adapter can find the clicked item.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseItemAdapter;
import com.alvabex.pk.ui.widget.DynamicHeightImageView;

import org.json.JSONObject;

public class ImageViewHolder extends BaseViewHolder {
	public DynamicHeightImageView image = null;
	public ImageViewHolder(View itemView, BaseItemAdapter mAdapter) {
        super(itemView);
        image = (DynamicHeightImageView) itemView.findViewById(R.id.item_image);
        image.setOnClickListener(mAdapter);
        // 0.5625 equals 9/16.
        image.setHeightRatio(0.5625);
	}
	@Override
	public void bind(AdapterItem item,int position) {
		JSONObject app = (JSONObject) item.data;

		// Rewritten on every bind, because a recycled holder may now sit at a different position.
		image.setTag(R.id.view_tag_position,position);
	}
}
