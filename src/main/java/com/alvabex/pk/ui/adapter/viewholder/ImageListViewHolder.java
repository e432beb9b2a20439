/*
 * Renders a JSON array of users as a row of inflated image items inside one LinearLayout. Each
 * bind clears the container, then inflates one item per user. An item shows the user's name in
 * vip-dependent colouring, the avatar, and today's money when present. Each item's click area
 * carries the user's uid as a tag. The holder itself is the click listener: it reads that tag back
 * and opens the matching profile.
 */
package com.alvabex.pk.ui.adapter.viewholder;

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

public class ImageListViewHolder extends BaseViewHolder implements View.OnClickListener {

    private LinearLayout container ;

	public ImageListViewHolder(View itemView) {
        super(itemView);

        container = (LinearLayout) itemView.findViewById(R.id.item_container);

    }

    @Override
    public void onClick(View v) {
        // The tag holds the optString value, so a user without "uid" passes an empty string.
        AppHelper.openUserProfile(v.getContext(),(String)v.getTag(R.id.view_tag_uid));
    }

    @Override
	public void bind(AdapterItem item,int position) {
        if(item != null && item.data != null) {
            JSONArray users = (JSONArray) item.data;
            // The old children are all removed before rebuilding, so recycling does not add
            // duplicates and an empty array shows none.
            container.removeAllViews();
            if(users.length() != 0) {
                int userCount = users.length();
                LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
                for(int i=0;i< userCount;i++) {
                    JSONObject user = users.optJSONObject(i) ;
                    // Inflated with attachToRoot false, so the container's layout params are
                    // applied without attaching it. The item is added explicitly at the end of the
                    // loop.
                    View imageItem = layoutInflater.inflate(R.layout.single_common_image_item,container,false);
                    View clickItem = imageItem.findViewById(R.id.item_click_area) ;
                    SuperscriptView flagView = (SuperscriptView) imageItem.findViewById(R.id.script_flag) ;
                    ImageView userImage = (ImageView)imageItem.findViewById(R.id.image) ;
                    TextView userName = (TextView) imageItem.findViewById(R.id.text);

                    // The superscript flag is hidden for every item in this list.
                    flagView.setVisibility(View.GONE);
                    TextView moneyText = (TextView) imageItem.findViewById(R.id.today_money) ;
                    // isNull is true both for a missing key and for a JSON null, so either one
                    // hides the money text. A value of 0 still shows "0".
                    if(!user.isNull("todaymoney")) {
                        moneyText.setVisibility(View.VISIBLE);
                        moneyText.setText(String.valueOf(user.optInt("todaymoney")));
                    }else{
                        moneyText.setVisibility(View.GONE);
                    }

                    // Only a vip value of exactly 1 selects the vip form; a missing vip reads as
                    // 0.
                    AppHelper.setTextWithColor(userName,user.optInt("vip") == 1,
                            user.optString("username"),Color.WHITE);

                    // The avatar path is passed through resolveUrl before the image loader sees
                    // it.
                    String avatarUrl = AppHelper.resolveUrl(user.optString("avatar"));
                    ImageLoader.getInstance().displayImage(avatarUrl, userImage,
                            AppConfig.placeholderOptions);

                    clickItem.setTag(R.id.view_tag_uid,user.optString("uid"));

                    // One listener, the holder, serves every item, and the uid tag distinguishes
                    // the items.
                    clickItem.setOnClickListener(this);
                    container.addView(imageItem);
                }
            }
        }
	}
}
