/*
 * Shows a group of up to three arena entries from a JSON array, one per fixed slot, with dividers
 * between the slots and the banner image always hidden. bind shows a slot for each entry and fills
 * its views. It stores the game tag, arena id and user id as view tags. onClick reads those tags
 * back to open the tournament screen, the game profile or the user profile. The game-mode flag
 * decides whether avatars show game icons or user avatars, and which profile a tap opens.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class TournamentListViewHolder extends BaseViewHolder implements OnClickListener {

    public DynamicHeightImageView bannerImage;
    /**
     * Two dividers sit between three slots; dividers[i] follows slot i.
     */
    public View[] dividers;

    public View[] gameViews;
    public GameItemHolder[] gameItems;
    /**
     * Set only by the second constructor, after delegation, so the first constructor always runs
     * with false; it is read only in onClick and bind.
     */
    private boolean isGameMode = false;

    /**
     * Giving the more button a listener makes it clickable, so its taps are consumed by the button
     * rather than passed to the views beneath it.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Holds one slot's views; one is built for each slot view found in the constructor.
     */
    private class GameItemHolder {
        public View arenaView;

        public ImageView avatarView;
        public TextView nameView, gameNameView, potView, entryView, tryNumView, scoreView;
        public DynamicImageView moreButton;

        public GameItemHolder(View view) {
            arenaView = view.findViewById(R.id.app_item_no_shadow);
            avatarView = (ImageView) view.findViewById(R.id.list_item_user_avatar);
            nameView = (TextView) view.findViewById(R.id.list_item_user_name);
            gameNameView = (TextView) view.findViewById(R.id.list_item_game_name);
            potView = (TextView) view.findViewById(R.id.arena_pot);
            entryView = (TextView) view.findViewById(R.id.arena_entry);
            tryNumView = (TextView) view.findViewById(R.id.arena_pk_trynum);

            scoreView = (TextView) view.findViewById(R.id.arena_score);
            moreButton = (DynamicImageView) view.findViewById(R.id.item_more);
        }
    }

    public TournamentListViewHolder(View view, final BaseItemAdapter adapter) {
        super(view);

        bannerImage = (DynamicHeightImageView) view.findViewById(R.id.item_subject_image);
        // 0.5625 is 9/16.
        bannerImage.setHeightRatio(0.5625);
        bannerImage.setOnClickListener(this);

        int[] dividerIds = new int[] { R.id.item_divider_1, R.id.item_divider_2 };
        dividers = new View[dividerIds.length];
        for (int i = 0; i < dividerIds.length; i++) {
            dividers[i] = view.findViewById(dividerIds[i]);
        }

        int[] gameIds = new int[] { R.id.item_game_1, R.id.item_game_2, R.id.item_game_3 };
        gameViews = new View[gameIds.length];
        for (int i = 0; i < gameIds.length; i++) {
            gameViews[i] = view.findViewById(gameIds[i]);
        }

        // The fixed size 3 matches the three slot ids, so the following loop fills every entry.
        gameItems = new GameItemHolder[3];

        for (int i = 0; i < gameViews.length; i++) {
            gameItems[i] = new GameItemHolder(gameViews[i]);
            gameItems[i].arenaView.setOnClickListener(this);
            gameItems[i].moreButton.setOnClickListener(emptyClickListener);
        }

    }

    public TournamentListViewHolder(View itemView, boolean isGameMode) {
        this(itemView, null);
        this.isGameMode = isGameMode;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();

        int id = v.getId();

        // The extras come from tags set in bind; the arena id is unboxed, so the row must have
        // been bound first.
        if (id == R.id.app_item_no_shadow) {
            Intent intent = new Intent(context, TounamentActivity.class);
            intent.putExtra("gametag", (String) v.getTag(R.id.view_tag_gametag));
            intent.putExtra("arenaid", ((Integer) v.getTag(R.id.view_tag_arenaid)).intValue());

            context.startActivity(intent);
        } else if (id == R.id.list_item_user_avatar) {
            // bind sets only the tag this branch reads: the game tag in game mode, the uid
            // otherwise.
            if (isGameMode) {
                AppHelper.openGameProfile(context, (String) v.getTag(R.id.view_tag_gametag));
            } else {
                AppHelper.openUserProfile(context, (String) v.getTag(R.id.view_tag_uid));
            }

        }

    }

    @Override
    public void bind(AdapterItem item, int position) {
        JSONArray itemData = (JSONArray) item.data;

        bannerImage.setVisibility(View.GONE);
        int n = gameViews.length;

        // A null or empty array hides all three slots and returns, leaving the dividers as they
        // were.
        if (itemData == null || itemData.length() == 0) {
            for (int i = 0; i < n; i++) {
                gameViews[i].setVisibility(View.GONE);
            }
            return;
        }

        int m = itemData.length();

        // Show one slot per entry; the divider after the last shown slot is hidden
        for (int i = 0; i < n; i++) {
            // Example with two entries: slots 0 and 1 show, divider 0 shows, divider 1 hides
            // because i equals m - 1, and slot 2 hides. With one entry, only slot 0 shows and both
            // dividers hide.
            if (i < m) {
                gameViews[i].setVisibility(View.VISIBLE);

                if (i < dividers.length) {

                    if (i == m - 1) {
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

        try {
            JSONObject arena = null;

            // Fills one holder per entry; entries past the three holders are not shown.
            for (int i = 0; i < itemData.length() && i < gameItems.length; i++) {
                // getJSONObject throws when an entry is not an object; the catch ends the loop
                // there, so earlier slots hold the new data and later ones keep what they showed
                // before.
                arena = itemData.getJSONObject(i);

                if (isGameMode) {
                    gameItems[i].avatarView.setTag(R.id.view_tag_gametag, arena.optString("gametag"));
                    ImageLoader.getInstance().displayImage(AppHelper.getGameIconUrl(arena.optString("gametag")),
                            gameItems[i].avatarView, AppConfig.defaultImageOptions);
                } else {
                    gameItems[i].avatarView.setTag(R.id.view_tag_uid, arena.optString("uid"));
                    ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(arena.optString("avatar")),
                            gameItems[i].avatarView, AppConfig.defaultImageOptions);
                }

                gameItems[i].avatarView.setOnClickListener(this);

                AppHelper.setColoredText(gameItems[i].nameView, arena.optInt("vip") == 1,
                        arena.optString("username"));

                gameItems[i].gameNameView.setText(StringUtils.formatName(arena.optString("gamename")));

                gameItems[i].potView.setText(arena.optString("reward"));
                gameItems[i].entryView.setText(arena.optString("entry"));
                gameItems[i].tryNumView.setText(arena.optString("trynum"));
                gameItems[i].scoreView.setText(arena.optString("score"));

                gameItems[i].arenaView.setTag(R.id.view_tag_gametag, arena.optString("gametag"));
                // optInt stores 0 when arenaid is missing, so onClick always unboxes a non-null
                // Integer for a bound slot.
                gameItems[i].arenaView.setTag(R.id.view_tag_arenaid, arena.optInt("arenaid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
