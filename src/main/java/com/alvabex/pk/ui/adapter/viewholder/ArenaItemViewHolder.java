/*
 * Binds one arena entry, a JSON object, to a list row and routes the row's taps to tournament,
 * game and user screens. In bind it copies the arena id, game tag and user id into view tags, and
 * every click handler reads its target back from those tags rather than from the data. A row tap
 * opens the tournament and an avatar tap opens the game profile. The more button opens a two-entry
 * popup whose choices come back to this holder's onClick. bind must run before any tap, because
 * the handlers cast tags that only bind sets.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseItemAdapter;
import com.alvabex.pk.ui.widget.ItemPopup;
import com.alvabex.pk.ui.widget.dynamic.DynamicImageView;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StringUtils;

import org.json.JSONObject;

public class ArenaItemViewHolder extends BaseViewHolder implements OnClickListener {

    /**
     * The popup choices read the arena id and user id from this view's tags, whichever view was
     * actually tapped.
     */
    public View arenaView;

    public ImageView avatarView;
    public TextView nameView, gameNameView, potView, entryView, tryNumView, scoreView;

    public ArenaItemViewHolder(View itemView, final BaseItemAdapter adapter) {
        super(itemView);

        arenaView = itemView.findViewById(R.id.app_item_no_shadow);
        avatarView = (ImageView) itemView.findViewById(R.id.list_item_user_avatar);
        nameView = (TextView) itemView.findViewById(R.id.list_item_user_name);
        gameNameView = (TextView) itemView.findViewById(R.id.list_item_game_name);
        potView = (TextView) itemView.findViewById(R.id.arena_pot);
        entryView = (TextView) itemView.findViewById(R.id.arena_entry);
        tryNumView = (TextView) itemView.findViewById(R.id.arena_pk_trynum);
        scoreView = (TextView) itemView.findViewById(R.id.arena_score);

        DynamicImageView moreButton = (DynamicImageView) itemView.findViewById(R.id.item_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();

                // The holder itself is the popup's listener, so the detail and player choices
                // arrive in onClick below as popup_item1 and popup_item2.
                ItemPopup popup = new ItemPopup(context, new int[] { R.string.pop_detail, R.string.pop_player },
                        ArenaItemViewHolder.this);
                popup.show(v);
            }
        });

        avatarView.setOnClickListener(this);
        arenaView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is set in bind; before the first bind it is null and the unboxing cast
                // throws.
                int arenaId = (Integer) v.getTag(R.id.view_tag_arenaid);
                AppHelper.openTournament(v.getContext(), arenaId);

            }
        });
    }

    @Override
    public void bind(AdapterItem item, int position) {
        if (item.data != null) {
            JSONObject arenaItem = (JSONObject) item.data;

            // The game tag goes on both the row and the avatar because the avatar handler reads it
            // from the tapped view itself.
            arenaView.setTag(R.id.view_tag_arenaid, arenaItem.optInt("arenaid"));
            arenaView.setTag(R.id.view_tag_gametag, arenaItem.optString("gametag"));
            arenaView.setTag(R.id.view_tag_uid, arenaItem.optString("uid"));
            avatarView.setTag(R.id.view_tag_gametag, arenaItem.optString("gametag"));
            ImageLoader.getInstance().displayImage(AppHelper.getGameIconUrl(arenaItem.optString("gametag")),
                    avatarView, AppConfig.defaultImageOptions);

            // Only a vip value of exactly 1 selects the colored name; a missing key gives optInt's
            // 0 and plain text.
            AppHelper.setColoredText(nameView, arenaItem.optInt("vip") == 1, arenaItem.optString("username"));
            gameNameView.setText(StringUtils.formatName(arenaItem.optString("gamename")));

            potView.setText(arenaItem.optString("reward"));
            entryView.setText(arenaItem.optString("entry"));
            tryNumView.setText(arenaItem.optString("trynum"));
            scoreView.setText(arenaItem.optString("score"));
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();

        int id = v.getId();

        // The first popup entry (detail) opens the tournament and the second (player) opens the
        // profile of the stored uid.
        if (id == R.id.popup_item1) {
            AppHelper.openTournament(context, (Integer) arenaView.getTag(R.id.view_tag_arenaid));
        } else if (id == R.id.popup_item2) {
            AppHelper.openUserProfile(context, (String) arenaView.getTag(R.id.view_tag_uid));
        } else if (id == R.id.list_item_user_avatar) {
            AppHelper.openGameProfile(context, (String) v.getTag(R.id.view_tag_gametag));
        }

    }
}
