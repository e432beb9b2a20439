/*
 * Binds one game entry, given as a JSON object, into a full-width list row. The row shows the
 * game's icon, name, reward, entry, score and play counts, plus a card for the arena owner. The
 * constructor finds every child view once and installs click handlers that read ids from view
 * tags. Because bind writes those tags, a click opens the game or user profile of whichever item
 * was bound last. The row marks itself with the full-width id and tag that SpacingItemDecoration
 * looks for, and the owner card is hidden when the item has no owner object.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StringUtils;

import org.json.JSONObject;

public class GameItemViewHolder extends BaseViewHolder {

    private ImageView gameIcon;
    private TextView gameName;
    private TextView pot;
    private TextView entry;
    private TextView score;
    private TextView tryNum;
    private View arenaOwner;
    private ImageView userAvatar;
    private TextView username;
    private TextView signature;
    private ImageView vipFlag;
    private ImageView countryFlag;
    private TextView age;
    private TextView level;
    private TextView diamond;
    private TextView starNum;
    private TextView gamePlayed;

    public GameItemViewHolder(View itemView) {
        super(itemView);

        // SpacingItemDecoration finds this root by the id and negates the tag, so a true tag turns
        // off the full-width side spacing and bottom gap for this row.
        itemView.setId(R.id.item_image_full_width);
        itemView.setTag(R.id.view_tag_is_full_width, true);

        gameIcon = (ImageView) itemView.findViewById(R.id.image_gameicon);
        gameName = (TextView) itemView.findViewById(R.id.text_gamename);
        entry = (TextView) itemView.findViewById(R.id.text_entry);
        pot = (TextView) itemView.findViewById(R.id.text_pot);
        score = (TextView) itemView.findViewById(R.id.text_score);
        tryNum = (TextView) itemView.findViewById(R.id.trynum_text);
        arenaOwner = itemView.findViewById(R.id.arena_owner);
        userAvatar = (ImageView) itemView.findViewById(R.id.user_avatar);
        username = (TextView) itemView.findViewById(R.id.usernameText);
        signature = (TextView) itemView.findViewById(R.id.signature_text);


        // The game tag is written by bind, so before the first bind the tag is null and null is
        // what gets passed on.
        gameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gametag = (String) v.getTag(R.id.view_tag_gametag);
                AppHelper.openGameProfile(v.getContext(), gametag);
            }
        });

        // The uid tag is set in bind; while the card is hidden it still holds the uid of the last
        // owner that was bound.
        arenaOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = (String) view.getTag(R.id.view_tag_uid);
                AppHelper.openUserProfile(view.getContext(), uid);
            }
        });

        vipFlag = (ImageView) itemView.findViewById(R.id.user_vip_flag);
        countryFlag = (ImageView) itemView.findViewById(R.id.image_user_country);
        age = (TextView) itemView.findViewById(R.id.user_age_text);
        level = (TextView) itemView.findViewById(R.id.user_lv_text);
        diamond = (TextView) itemView.findViewById(R.id.user_diamond_num);
        starNum = (TextView) itemView.findViewById(R.id.user_star_num);
        gamePlayed = (TextView) itemView.findViewById(R.id.user_gameplayed_num);
    }

    @Override
    public void bind(AdapterItem item, int position) {
        super.bind(item, position);

        // item.data must be a JSONObject or null; any other type throws ClassCastException here.
        JSONObject jsonObj = (JSONObject) item.data;
        if (jsonObj != null) {

            // optString returns an empty string for a missing key, so absent fields show as blank
            // text instead of throwing.
            String gameTag = jsonObj.optString("gametag");

            String gameiconUrl = AppHelper.getGameIconUrl(gameTag);
            ImageLoader.getInstance().displayImage(
                    gameiconUrl,
                    gameIcon,
                    AppConfig.placeholderOptions);
            gameName.setText(StringUtils.formatText(jsonObj.optString("gamename")));
            pot.setText(jsonObj.optString("reward"));
            entry.setText(jsonObj.optString("entry"));
            score.setText(jsonObj.optString("score"));
            gameIcon.setTag(R.id.view_tag_gametag, gameTag);
            // For example, playnum 3 and trynum 5 display as "3/5"; if both keys are missing the
            // text is just "/".
            tryNum.setText(jsonObj.optString("playnum") + "/" + jsonObj.optString("trynum"));

            JSONObject ownerObj = jsonObj.optJSONObject("owner");
            if (ownerObj != null) {
                ImageLoader.getInstance().displayImage(
                        AppHelper.resolveUrl(ownerObj.optString("avatar")),
                        userAvatar,
                        AppConfig.placeholderOptions);

                // vip counts only when it equals 1, which also covers a missing key since optInt
                // then gives 0. The same test drives both the name colour here and the vipFlag
                // visibility below.
                AppHelper.setTextWithColor(username, ownerObj.optInt("vip") == 1, ownerObj.optString("username"), Color.BLACK);
                userAvatar.setTag(R.id.view_tag_uid, ownerObj.optString("uid"));
                arenaOwner.setTag(R.id.view_tag_uid, ownerObj.optString("uid"));

                if (ownerObj.optInt("vip") == 1) {
                    vipFlag.setVisibility(View.VISIBLE);
                } else {
                    vipFlag.setVisibility(View.GONE);
                }

                ImageLoader.getInstance().displayImage(
                        AppHelper.getFlagUrl(ownerObj.optString("country")),
                        countryFlag,
                        AppConfig.placeholderOptions);

                // optInt yields 0 for a missing or non-numeric value, so each of these counters
                // shows "0" in that case.
                age.setText(String.valueOf(ownerObj.optInt("age")));

                AppHelper.setLevelBadge(level, ownerObj.optInt("grade"));

                diamond.setText(String.valueOf(ownerObj.optInt("gold")));
                starNum.setText(String.valueOf(ownerObj.optInt("star")));
                gamePlayed.setText(String.valueOf(ownerObj.optInt("gameplayed")));

                // isNull is true for a missing key and for JSON null, so the signature is cleared
                // in both cases instead of showing the text "null".
                if (!ownerObj.isNull("bio")) {
                    signature.setText(ownerObj.optString("bio"));
                } else {
                    signature.setText("");
                }
                arenaOwner.setVisibility(View.VISIBLE);
            } else {
                // With no owner object, the whole owner card is hidden until an item with an owner
                // is bound.
                arenaOwner.setVisibility(View.GONE);
            }

        }
    }
}
