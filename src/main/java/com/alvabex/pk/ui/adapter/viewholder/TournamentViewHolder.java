/*
 * Binds one card holding up to three arena entries from a JSONArray, each shown through a
 * GameItemHolder built over a fixed sub-view. bind hides the subject image and tags every entry
 * with the card position and slot index. It shows one entry view per game, with dividers only
 * between visible entries, and fills each entry's icon and text. A tap on an entry reads the
 * arenaid and gametag tags set during bind and opens the tournament screen with them.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.activity.TounamentActivity;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseItemAdapter;
import com.alvabex.pk.ui.widget.DynamicHeightImageView;
import com.alvabex.pk.ui.widget.dynamic.DynamicImageView;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TournamentViewHolder extends BaseViewHolder implements View.OnClickListener {

    public DynamicHeightImageView subjectImage;

    public View[] dividers;
    public View[] gameViews;
    public GameItemHolder[] gameHolders;

    public TournamentViewHolder(View v, BaseItemAdapter adapter) {
        super(v);
        // The subject image gets a 9:16 ratio and this click listener here, though bind hides it
        // on every call.
        subjectImage = (DynamicHeightImageView) v.findViewById(R.id.item_subject_image);
        subjectImage.setHeightRatio(0.5625);    // 长宽比 9:16
        subjectImage.setOnClickListener(this);

        int[] dividerIds = new int[]{
                R.id.item_divider_1, R.id.item_divider_2
        };
        // dividers[i] follows entry i, so two dividers separate three entries.
        dividers = new View[dividerIds.length];
        for (int i = 0; i < dividerIds.length; i++) {
            dividers[i] = v.findViewById(dividerIds[i]);
        }

        int[] gameIds = new int[]{
                R.id.item_game_1, R.id.item_game_2, R.id.item_game_3
        };
        gameViews = new View[gameIds.length];
        for (int i = 0; i < gameIds.length; i++) {
            gameViews[i] = v.findViewById(gameIds[i]);
        }

        // Sized 3 to match the three entry ids; the loop fills it by gameViews.length.
        gameHolders = new GameItemHolder[3];
        for (int i = 0; i < gameViews.length; i++) {
            gameHolders[i] = new GameItemHolder(gameViews[i]);
            // Entry taps go to this holder's onClick, which acts only on views with the
            // app_item_no_shadow id that each entry root carries.
            gameHolders[i].rootView.setOnClickListener(this);
            gameHolders[i].moreButton.setOnClickListener(moreClickListener);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();

        final int vid = v.getId();
        if (vid == R.id.app_item_no_shadow) {
            Intent intent = new Intent(context, TounamentActivity.class);
            // Both tags are written in bind; arenaid is 0 when the game JSON lacks it.
            String gametag = (String) v.getTag(R.id.view_tag_gametag);
            intent.putExtra("gametag", gametag);

            int arenaid = (Integer) v.getTag(R.id.view_tag_arenaid);
            intent.putExtra("arenaid", arenaid);
            context.startActivity(intent);
        }
    }

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    public void bind(AdapterItem item, int position) {
        // item.data is expected to be a JSONArray or null; null only hides the subject image and
        // leaves the entries as last bound.
        JSONArray gamesList = (JSONArray) item.data;

        subjectImage.setVisibility(View.GONE);

        if (gamesList != null) {
            // Position and index tags go on every entry, hidden ones included, so any tapped view
            // carries its card position and slot.
            subjectImage.setTag(R.id.view_tag_position, position);
            for (int i = 0; i < gameHolders.length; i++) {
                gameHolders[i].rootView.setTag(R.id.view_tag_position, position);
                gameHolders[i].rootView.setTag(R.id.view_tag_index, i);
                gameHolders[i].moreButton.setTag(R.id.view_tag_position, position);
                gameHolders[i].moreButton.setTag(R.id.view_tag_index, i);
            }

            int gamesSize = gamesList.length();

            int viewCount = gameViews.length;
            for (int i = 0; i < viewCount; i++) {
                // With two games, entries 0 and 1 show and entry 2 hides; divider 0 shows and
                // divider 1 hides because entry 1 is last. With three games both dividers show;
                // with none, everything hides.
                if (i < gamesSize) {
                    gameViews[i].setVisibility(View.VISIBLE);

                    if (i < dividers.length) {
                        if (i == gamesSize - 1) {
                            dividers[i].setVisibility(View.GONE);
                        } else {
                            dividers[i].setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    gameViews[i].setVisibility(View.GONE);
                    if (i < dividers.length) {
                        dividers[i].setVisibility(View.GONE);
                    }
                }
            }

            // Fills one holder per game; games past the three holders are not shown.
            for (int i = 0; i < gamesList.length() && i < gameHolders.length; i++) {
                try {
                    // getJSONObject and getString throw for a non-object entry or a missing
                    // gametag; the catch skips the rest of that entry only, and the next game is
                    // still bound.
                    JSONObject game = gamesList.getJSONObject(i);
                    ImageLoader.getInstance().displayImage(AppHelper.getGameIconUrl(game.getString("gametag")), gameHolders[i].icon, AppConfig.placeholderOptions);
                    gameHolders[i].appName.setText(StringUtils.toDisplayText(game.optString("gamename")));
                    gameHolders[i].potText.setText(game.optString("reward"));
                    gameHolders[i].entryText.setText(game.optString("entry"));
                    // Score and tries show the raw strings here, empty when absent.
                    gameHolders[i].scoreText.setText(game.optString("score"));
                    gameHolders[i].tryText.setText(game.optString("trynum"));
                    gameHolders[i].positionText.setText(game.optString("num")+"/"+game.optString("limitposition"));
                    // These tags are what onClick reads when the entry is tapped.
                    gameHolders[i].rootView.setTag(R.id.view_tag_arenaid, game.optInt("arenaid"));
                    gameHolders[i].rootView.setTag(R.id.view_tag_gametag, game.optString("gametag"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }


        }
    }




    /**
     * Looks up each entry's views inside its own sub-view, so the same ids can repeat across the
     * three entries.
     */
    private class GameItemHolder {
        public View rootView;
        public ImageView icon;
        public DynamicImageView moreButton;
        public TextView appName;

        public TextView potText;
        public TextView scoreText;
        public TextView entryText;
        public TextView tryText;
        public TextView positionText;


        public GameItemHolder(View v) {
            rootView = v.findViewById(R.id.app_item_no_shadow);
            icon = (ImageView) v.findViewById(R.id.list_item_app_icon);
            moreButton = (DynamicImageView) v.findViewById(R.id.item_more);
            appName = (TextView) v.findViewById(R.id.list_item_app_name);
            potText = (TextView) v.findViewById(R.id.arena_pot);
            entryText = (TextView) v.findViewById(R.id.arena_entry);
            tryText = (TextView) v.findViewById(R.id.arena_try);
            scoreText = (TextView) v.findViewById(R.id.list_item_score);
            positionText =  (TextView) v.findViewById(R.id.arena_position) ;
        }
    }
}
