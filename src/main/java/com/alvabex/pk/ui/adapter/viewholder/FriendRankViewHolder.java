/*
 * Shows a friend ranking as a list built inside one row. bind clears the container and inflates
 * one friendrank_item per entry of the item's JSONArray. It marks the first three children with
 * their rank number and tags each child with the friend's uid. The holder itself is every child's
 * click listener and opens the profile for the tagged uid.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.droidwolf.superscript.SuperscriptView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.util.AppHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendRankViewHolder extends BaseViewHolder implements View.OnClickListener {
    private LinearLayout propsContainer;

    public FriendRankViewHolder(View itemView) {
        super(itemView);
        propsContainer = (LinearLayout) itemView.findViewById(R.id.item_props_container);
    }

    @Override
    public void bind(AdapterItem item, int position) {
        // An absent item or data leaves the previous children in place. Otherwise the data must be
        // a JSONArray whose entries are all objects.
        if (item == null || item.data == null) return;
        JSONArray dataArray = (JSONArray) item.data;
        // Clearing first keeps a rebind from appending a second copy of the list.
        propsContainer.removeAllViews();
        int count = dataArray.length();
        LayoutInflater inflater = LayoutInflater.from(propsContainer.getContext());
        for (int i = 0; i < count; i++) {
            JSONObject data = dataArray.optJSONObject(i);
            // This itemView is the inflated child and shadows the holder's row view. It is built
            // unattached and added at the end of the loop.
            View itemView = inflater.inflate(R.layout.friendrank_item, propsContainer, false);

            SuperscriptView flag = (SuperscriptView) itemView.findViewById(R.id.script_flag);
            ImageView avatarView = (ImageView) itemView.findViewById(R.id.useravatar);
            TextView nameView = (TextView) itemView.findViewById(R.id.username);
            TextView scoreView = (TextView) itemView.findViewById(R.id.userscore);
            // Indexes 0 to 2 show badges 1 to 3; later entries hide the badge.
            if (i < 3) {
                flag.setVisibility(View.VISIBLE);
                flag.setText(String.valueOf(i + 1));
            } else {
                flag.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(data.optString("avatar")), avatarView,
                    AppConfig.loadingOptions);
            AppHelper.setTextWithColor(nameView, data.optInt("vip") == 1,
                    data.optString("username"), Color.WHITE);
            scoreView.setText(String.valueOf(data.optInt("bestscore", 0)));

            itemView.setTag(R.id.view_tag_friendrank, data.optString("uid"));
            itemView.setOnClickListener(this);
            propsContainer.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        String uid = (String) v.getTag(R.id.view_tag_friendrank);
        Context context = v.getContext();
        AppHelper.openUserProfile(context, uid);
    }
}
