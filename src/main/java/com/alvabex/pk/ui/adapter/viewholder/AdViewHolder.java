/*
 * Shows one native ad in a list row and handles two ad kinds. A NativeAd is drawn by its library's
 * own renderer and becomes the row's only child. An InMobiNative has its content parsed as JSON
 * into the title, text, call-to-action and images that the constructor looked up. Taps on the
 * button or the row container report the click and log an ad_clicked event. The InMobi path needs
 * the holder built with isNativeItem true, because only then are those views found.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.inmobi.ads.InMobiNative;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.widget.DynamicHeightImageView;
import com.alvabex.pk.util.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdViewHolder extends BaseViewHolder {
    private static final String TAG = AdViewHolder.class.getSimpleName();


    private ImageView icon;
    private TextView title;
    private TextView text;
    private DynamicHeightImageView mainImage;
    private Button ctaButton;
    private ImageView privacyIcon;
    private View container;

    /**
     * Field initializers run after the super constructor returns, so itemView is already set here
     * and the context is read once per holder.
     */
    private Context context = itemView.getContext();

    public AdViewHolder(View itemView, boolean isNativeItem) {
        super(itemView);

        container = itemView.findViewById(R.id.list_item_app_container);

        // When isNativeItem is false these fields stay null, so such a holder can only take items
        // handled by the NativeAd branch.
        if (isNativeItem) {
            icon = (ImageView) itemView.findViewById(R.id.native_icon_image);
            title = (TextView) itemView.findViewById(R.id.native_title);
            text = (TextView) itemView.findViewById(R.id.native_text);
            mainImage = (DynamicHeightImageView) itemView.findViewById(R.id.native_main_image);
            ctaButton = (Button) itemView.findViewById(R.id.native_cta);
            privacyIcon = (ImageView) itemView.findViewById(R.id.native_privacy_information_icon_image);
        }
    }

    @Override
    public void bind(AdapterItem adapterItem, int position) {
        if (adapterItem.data instanceof NativeAd) {
            NativeAd ad = (NativeAd) adapterItem.data;
            // Clearing the row before adding the rendered view keeps a recycled holder from
            // stacking one ad view on top of another.
            View view = NativeAdView.render(context, ad, NativeAdView.Type.HEIGHT_120);
            ((ViewGroup) itemView).removeAllViews();
            ((ViewGroup) itemView).addView(view);
        } else if (adapterItem.data instanceof InMobiNative) {
            final InMobiNative inMobiNative = (InMobiNative) adapterItem.data;
            try {
                // Only this constructor can throw, since the opt calls below return defaults
                // instead. Malformed content skips everything after it, so no view is updated and
                // the row keeps its previous values.
                JSONObject contentJSON = new JSONObject((String) inMobiNative.getAdContent());
                String titleText = contentJSON.optString("title");
                String descriptionText = contentJSON.optString("description");
                String ctaText = contentJSON.optString("cta");
                // A missing "icon" or "screenshots" leaves that image's URL null, so the ad shows
                // without it.
                JSONObject iconJSON = contentJSON.optJSONObject("icon");
                String iconUrl = iconJSON == null ? null : iconJSON.optString("url");
                JSONObject screenshots = contentJSON.optJSONObject("screenshots");
                String imageUrl = screenshots == null ? null : screenshots.optString("url");
                // The value passed on is the inverse of the reported aspect ratio, e.g. an
                // aspectRatio of 2.0 gives 0.5. A non-numeric value falls back to 1, and without
                // the key the image keeps the ratio from an earlier bind.
                if (screenshots != null && !screenshots.isNull("aspectRatio")) {
                    double aspectRatio = screenshots.optDouble("aspectRatio", 1);
                    double ratio = 1 / aspectRatio;
                    mainImage.setHeightRatio(ratio);
                }

                this.title.setText(titleText);
                this.text.setText(descriptionText);
                this.ctaButton.setText(ctaText);

                InMobiNative.bind(itemView, inMobiNative);

                // One listener serves both the button and the container, so either tap reports the
                // click to InMobi and logs an ad_clicked event tagged native and inmobi.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inMobiNative.reportAdClickAndOpenLandingPage(null);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("type", "native");
                        params.put("provider", "inmobi");
                        AppHelper.logEvent(v.getContext(), "ad_clicked", params);
                    }
                };

                this.ctaButton.setOnClickListener(clickListener);
                container.setOnClickListener(clickListener);
                ImageLoader.getInstance().displayImage(iconUrl, icon, AppConfig.placeholderOptions);
                ImageLoader.getInstance().displayImage(imageUrl, mainImage, AppConfig.imageLoadingOptions);
            } catch (JSONException e) {
                Log.d(TAG, "Loading inmobi exception", e);
            }
        }
    }
}
