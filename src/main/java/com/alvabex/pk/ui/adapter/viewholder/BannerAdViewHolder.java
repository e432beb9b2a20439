/*
 * Adds an AdMob banner to the item layout only when the remote config key returns an ad unit id;
 * when it returns null the row is left empty.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alvabex.Analytics;

public class BannerAdViewHolder extends BaseViewHolder {

    public BannerAdViewHolder(View view) {
        super(view);

        String bannerId = Analytics.getConfig("ad:admob:banner");

        // The item view must be a LinearLayout, since the ad view is added through that cast.
        if (bannerId != null) {
            Context context = view.getContext();
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(bannerId);

            // The banner height is in dp and is scaled by screen density and rounded to pixels,
            // e.g. 50 dp at density 2.0 gives 100 px.
            int height = Math.round(context.getResources().getDisplayMetrics().density * AdSize.BANNER.getHeight());

            adView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });

            ((LinearLayout) view).addView(adView);
        }
    }

}
