/*
 * Puts a prebuilt native ad view, carried as the item's data, into the recycled row container.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;
import com.alvabex.pk.ui.adapter.AdapterItem;

public class NativeAdViewHolder extends BaseViewHolder {
    private Context context;

    public NativeAdViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bind(AdapterItem item, int position) {
        if (item.data instanceof NativeExpressAdView) {
            NativeExpressAdView nativeAdView = (NativeExpressAdView) item.data;
            // A view can have only one parent, so the ad is detached from whichever row last
            // showed it; removeAllViews then clears the container's previous content.
            if (nativeAdView.getParent() != null) {
                ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
            }
            ((ViewGroup) itemView).removeAllViews();
            ((ViewGroup) itemView).addView(nativeAdView);
        }
    }

}
