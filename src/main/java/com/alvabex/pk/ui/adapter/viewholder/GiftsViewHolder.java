/*
 * Lists gifts as a row of tiles and opens a gift-code dialog for the one tapped. bind reads a
 * JSONArray from the item's data, looks each gid up through Analytics.getGift, and inflates a tile
 * only for gifts that lookup finds, tagging it with the GiftResult and the sender's uid, username
 * and avatar. onClick copies those tags into a Bundle for GiftCodeDialogFragment and shows it
 * through the hosting activity's support fragment manager.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.GiftResult;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.fragment.GiftCodeDialogFragment;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftsViewHolder extends BaseViewHolder implements View.OnClickListener {
    private LinearLayout giftsContainer;

    public GiftsViewHolder(View itemView) {
        super(itemView);
        giftsContainer = (LinearLayout) itemView.findViewById(R.id.item_gifts_container);
    }

    @Override
    public void bind(AdapterItem item, int position) {
        if (item != null && item.data != null) {
            JSONArray gifts = (JSONArray) item.data;
            // Old tiles are removed first since the holder is recycled.
            giftsContainer.removeAllViews();
            if (gifts != null) {
                try {
                    if (gifts.length() > 0) {
                        for (int i = 0; i < gifts.length(); i++) {
                            JSONObject gift = gifts.getJSONObject(i);
                            String gid= gift.optString("gid");
                            GiftResult giftResult= Analytics.getGift(gid);
                            // Gifts unknown to the lookup are skipped, so the row can hold fewer
                            // tiles than the array has entries.
                            if(giftResult!=null) {
                                View itemview = LayoutInflater.from(giftsContainer.getContext()).inflate(R.layout.gifts_item, giftsContainer, false);
                                ImageView itemimage = (ImageView) itemview.findViewById(R.id.gifts_item_image);
                                ImageLoader.getInstance().displayImage(AppHelper.getGiftUrl(gid), itemimage, AppConfig.placeholderOptions);
                                TextView textView = (TextView) itemview.findViewById(R.id.gifts_item_title);
                                textView.setText(StringUtils.formatText(giftResult.getGiftName()));
                                itemview.setTag(R.id.view_tag_gift, giftResult);
                                // The sender fields are kept as view tags so onClick can build the
                                // dialog arguments without the JSON.
                                itemview.setTag(R.id.view_tag_uid,gift.optString("senduid"));
                                itemview.setTag(R.id.view_tag_username,gift.optString("username"));
                                itemview.setTag(R.id.view_tag_avatar,gift.optString("avatar"));
                                itemview.setOnClickListener(this);
                                giftsContainer.addView(itemview);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A bad entry ends the loop; tiles built before it remain.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getContext();
        GiftResult gift = (GiftResult) v.getTag(R.id.view_tag_gift);
        // A new fragment is created on each tap.
        GiftCodeDialogFragment giftCodeDialogFragment= new GiftCodeDialogFragment();
        Bundle bundle = new Bundle();
        // The GiftResult travels to the dialog as a Parcelable.
        bundle.putParcelable("gift", gift);
        bundle.putString("uid", (String) v.getTag(R.id.view_tag_uid));
        bundle.putString("username", (String) v.getTag(R.id.view_tag_username));
        bundle.putString("avatar", (String) v.getTag(R.id.view_tag_avatar));
        giftCodeDialogFragment.setArguments(bundle);
        // The item view's context must be a FragmentActivity, or the cast throws.
        giftCodeDialogFragment.show(((FragmentActivity)itemView.getContext()).getSupportFragmentManager(),GiftCodeDialogFragment.TAG);
    }
}
