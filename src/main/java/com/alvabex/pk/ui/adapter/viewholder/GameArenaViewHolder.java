/*
 * Shows one game arena as a full-width card: the game icon, name, reward, entry, tries used out of
 * allowed, and start date. The arena type picks the limit label. Type 1 shows filled positions
 * against a limit, and type 2 runs a countdown to closing or shows expired. bind also stores the
 * game tag on the icon, which the icon's click handler reads to open the game profile.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.widget.TimeCountDownView;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StringUtils;

import org.json.JSONObject;

public class GameArenaViewHolder extends BaseViewHolder {
    private ImageView iconView;
    private TextView nameView, entryView, potView, tryNumView, limitTypeView;
    private TextView startDateView;
    private TimeCountDownView countDownView;

    public GameArenaViewHolder(View view) {
        super(view);
        // Marks the row as full width by both its id and a boolean tag.
        view.setId(R.id.item_image_full_width);
        view.setTag(R.id.view_tag_is_full_width, true);

        iconView = (ImageView) view.findViewById(R.id.image_gameicon);
        nameView = (TextView) view.findViewById(R.id.text_gamename);
        entryView = (TextView) view.findViewById(R.id.text_entry);
        potView = (TextView) view.findViewById(R.id.text_pot);
        tryNumView = (TextView) view.findViewById(R.id.text_try_num);
        limitTypeView = (TextView) view.findViewById(R.id.label_limit_type);
        countDownView = (TimeCountDownView) view.findViewById(R.id.arena_position);
        startDateView = (TextView) view.findViewById(R.id.arena_startdate);

        iconView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This tag is written in bind; a tap before any bind passes null as the game.
                String game = (String) v.getTag(R.id.view_tag_gametag);
                AppHelper.openGameProfile(v.getContext(), game);

            }
        });

    }

    @Override
    public void bind(AdapterItem item, int position) {
        super.bind(item, position);

        JSONObject data = (JSONObject) item.data;
        if (data != null) {
            String gametag = data.optString("gametag");
            String iconUrl = AppHelper.getGameIconUrl(gametag);

            ImageLoader.getInstance().displayImage(iconUrl, iconView, AppConfig.defaultImageOptions);

            nameView.setText(StringUtils.formatName(data.optString("gamename")));
            potView.setText(data.optString("reward"));

            entryView.setText(data.optString("entry"));

            // Shown as plays over allowed tries, e.g. playnum 3 and trynum 5 give "3/5"; a missing
            // key contributes 0.
            tryNumView.setText(data.optInt("playnum") + "/" + data.optInt("trynum"));

            iconView.setTag(R.id.view_tag_gametag, gametag);

            int arenaType = data.optInt("arenatype");

            // 1: limited by positions, 2: limited by time
            if (arenaType == 1) {
                limitTypeView.setText(R.string.label_positions_dot);
                // Taken positions over the limit, e.g. num "12" and limitposition 50 give "12/50".
                countDownView.setText(data.optString("num") + "/" + data.optInt("limitposition"));
            } else if (arenaType == 2) {
                limitTypeView.setText(R.string.label_closes_dot);

                long remainTime = data.optLong("remaintime");

                if (remainTime > 0) {
                    // remaintime is in seconds and is converted to milliseconds, e.g. 90 becomes
                    // 90000.
                    countDownView.setStartTime(remainTime * 1000);
                } else {
                    // A zero, negative or missing remaintime (optLong gives 0) shows expired
                    // instead of a countdown.
                    countDownView.setText(R.string.label_expired);
                }

            }

            startDateView.setText(data.optString("startDate"));

        }

    }

}
