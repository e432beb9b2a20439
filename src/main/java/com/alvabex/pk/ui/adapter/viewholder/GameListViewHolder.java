/*
 * Renders an AdapterItem whose data is a JSONArray of games as a row of inflated tiles, each with
 * the game icon and its name, colored when vip is 1. bind rebuilds the container and remembers the
 * item; each tile's click area carries its gametag. The holder is the one listener for every tile,
 * and onClick combines that tag with the remembered item's source to pick the screen to open, so
 * bind must run before any click.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.droidwolf.superscript.SuperscriptView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.activity.GameProfileActivity;
import com.alvabex.pk.activity.UserGameScoreActivity;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseItemAdapter;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListViewHolder extends BaseViewHolder implements View.OnClickListener  {
    private LinearLayout itemsContainer;
   /**
    * Last item bound with a non-empty array; onClick reads its source and extra, so it must be set
    * before any tile can be clicked.
    */
   private AdapterItem currentItem;
    public GameListViewHolder(View itemView, BaseItemAdapter adapter) {
        super(itemView);
        itemsContainer = (LinearLayout) itemView.findViewById(R.id.item_container);
    }

    @Override
    public void bind(AdapterItem item, int position) {
        if (item != null && item.data != null) {
            JSONArray games = (JSONArray) item.data;
            // An empty array returns early, leaving the previous tiles and currentItem in place.
            if (games.length() == 0) {
                return;
            }
            currentItem=item;
            // Old tiles are removed first because the holder is recycled across items.
            itemsContainer.removeAllViews();
            int c = games.length();
            LayoutInflater inflater = LayoutInflater.from(itemsContainer.getContext());
            for (int i = 0; i < c; i++) {
                JSONObject game = games.optJSONObject(i);
                View itemview = inflater.inflate(R.layout.single_common_image_item, itemsContainer, false);
                View area=itemview.findViewById(R.id.item_click_area);
                SuperscriptView superscriptView = (SuperscriptView) itemview.findViewById(R.id.script_flag);
                ImageView image = (ImageView) itemview.findViewById(R.id.image);
                TextView textView = (TextView) itemview.findViewById(R.id.text);
                // The superscript flag is hidden on every tile built here.
                superscriptView.setVisibility(View.GONE);
                AppHelper.setTextWithColor(textView, game.optInt("vip") == 1, StringUtils.formatText(game.optString("gamename")), Color.WHITE);
                String imageurl = AppHelper.getGameIconUrl(game.optString("gametag"));
                ImageLoader.getInstance().displayImage(imageurl, image, AppConfig.placeholderOptions);

                // The gametag tag is what onClick passes on, so every tile must carry it.
                area.setTag(R.id.view_tag_gametag,game.optString("gametag"));
                area.setOnClickListener(this);
                itemsContainer.addView(itemview);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Context context=v.getContext();
        String  source=currentItem.source;
        // Source "usergamescore" opens that user's score for the game, with extra as the uid
        // string; any other source, including null, opens the game profile.
        if(source!=null && "usergamescore".equals(source)){
            Intent intent = new Intent(context,UserGameScoreActivity.class);
            intent.putExtra("gametag",(String)v.getTag(R.id.view_tag_gametag));
            intent.putExtra("uid",(String)currentItem.extra);
            context.startActivity(intent);
        }else {
            Intent intent = new Intent(context, GameProfileActivity.class);
            intent.putExtra("gametag", (String) v.getTag(R.id.view_tag_gametag));
            context.startActivity(intent);
        }

    }
}
