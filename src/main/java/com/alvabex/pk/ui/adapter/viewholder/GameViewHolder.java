/*
 * Shows one game entry from a JSON object: its icon, a name colored for vip, the play count and
 * the help text. The constructor gives the container a listener that opens the game profile for
 * the gametag found on the container's tag. bind stores that tag, so a click before any bind
 * passes a null gametag.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseItemAdapter;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StringUtils;

import org.json.JSONObject;

public class GameViewHolder extends BaseViewHolder implements View.OnClickListener {
    private TextView name;
    private ImageView icon;
    private TextView played;
    private TextView desc;
    private View container;

    public GameViewHolder(View itemView, BaseItemAdapter adapter) {
        super(itemView);
        container = itemView.findViewById(R.id.app_item_no_shadow);
        icon = (ImageView) itemView.findViewById(R.id.list_item_app_icon);
        name = (TextView) itemView.findViewById(R.id.list_item_app_name);
        played = (TextView) itemView.findViewById(R.id.list_item_app_played);
        desc = (TextView) itemView.findViewById(R.id.text_desc);
        ImageView btnMore = (ImageView) itemView.findViewById(R.id.item_btn_more);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gametag = (String) v.getTag(R.id.view_tag_gametag);
                AppHelper.openGameProfile(v.getContext(), gametag);
            }
        });
    }

    @Override
    public void bind(AdapterItem adapterItem, int position) {
        // Only a null item is guarded; its data must be a JSONObject, since it is used without a
        // check.
        if (adapterItem == null) return;
        JSONObject data = (JSONObject) adapterItem.data;

        container.setTag(R.id.view_tag_gametag, data.optString("gametag"));
        // The icon URL is derived from the gametag rather than read from the JSON.
        ImageLoader.getInstance().displayImage(AppHelper.getGameIconUrl(data.optString("gametag")),
                icon, AppConfig.placeholderOptions);
        // A vip value of 1 colors the name. The name and help text pass through
        // StringUtils.toSafeText before display.
        boolean isVip = data.optInt("vip") == 1;
        AppHelper.setColoredText(this.name, isVip, StringUtils.toSafeText(data.optString("gamename")));
        played.setText(data.optString("gameplayed"));
        desc.setText(StringUtils.toSafeText(data.optString("help")));
    }

    @Override
    public void onClick(View v) {
        v.getContext();
    }
}
