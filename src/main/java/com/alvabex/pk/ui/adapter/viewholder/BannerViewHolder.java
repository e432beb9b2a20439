/*
 * Holds the resizable banner image of a banner row and has no bind logic, so callers set its
 * content through the public field.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.widget.DynamicHeightImageView;

public class BannerViewHolder extends BaseViewHolder {

    public DynamicHeightImageView bannerImage;

    public BannerViewHolder(View itemView) {
        super(itemView);
        bannerImage = (DynamicHeightImageView) itemView.findViewById(R.id.banner_item_image);
    }
}
