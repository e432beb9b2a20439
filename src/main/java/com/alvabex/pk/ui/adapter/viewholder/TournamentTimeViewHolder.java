/*
 * Shows up to three arena games in one card. Each game has an icon, name, reward, entry, tries,
 * score and a countdown, and two dividers separate them. The constructor builds a GameItem for
 * each of the three game views and makes the holder the click listener for each container. Bind
 * hides the subject image, sets the visibility of items and dividers from the number of games, and
 * tags each container with position, index, arena id and game tag. onClick reads the arena id and
 * game tag back to start TounamentActivity.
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
import com.alvabex.pk.ui.widget.TimeCountDownView;
import com.alvabex.pk.ui.widget.dynamic.DynamicImageView;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TournamentTimeViewHolder extends BaseViewHolder implements
        View.OnClickListener {
	public DynamicHeightImageView subjectImage;
    public View[] dividers;
	public View[] gameItems;
	public GameItem[] gameHolders;
    /**
     * Makes the more buttons clickable while performing no action.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // do nothing
        }
    };

	public TournamentTimeViewHolder(View itemView, BaseItemAdapter mAdapter) {
		super(itemView);

		subjectImage = (DynamicHeightImageView) itemView
				.findViewById(R.id.item_subject_image);
		// 0.5625 equals 9/16.
		subjectImage.setHeightRatio(0.5625);
		subjectImage.setOnClickListener(this);

        int[] dividerResIds = {R.id.item_divider_1, R.id.item_divider_2};
        dividers = new View[dividerResIds.length];

        for (int i=0; i < dividerResIds.length; i++) {
            dividers[i] = itemView.findViewById(dividerResIds[i]);
        }

		int[] itemResIds = { R.id.item_game_1, R.id.item_game_2,
				R.id.item_game_3 };
		gameItems = new View[itemResIds.length];
		for (int i = 0; i < itemResIds.length; i++) {
			gameItems[i] = itemView.findViewById(itemResIds[i]);
		}

		// Fixed at 3 to match the three item ids; the loop below iterates over gameItems.length.
		gameHolders = new GameItem[3];
		for (int i = 0; i < gameItems.length; i++) {
			gameHolders[i] = new GameItem(gameItems[i]);
			gameHolders[i].container.setOnClickListener(this);
            gameHolders[i].moreButton.setOnClickListener(emptyClickListener);
		}
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		int id = v.getId();
		switch (id) {
        // Only the game containers, found in GameItem by this id, start the activity. A click on
        // the subject image carries a different id and does nothing.
        case R.id.app_item_no_shadow:
            Intent intent = new Intent(context, TounamentActivity.class);
            intent.putExtra("gametag",(String)v.getTag(R.id.view_tag_gametag));
            // Unboxes the arena id tag that bind stored from optInt.
            intent.putExtra("arenaid",(int)v.getTag(R.id.view_tag_arenaid));
            context.startActivity(intent);
            break;
		}
    }

	@Override
	public void bind(AdapterItem item, int position) {
		JSONArray games = (JSONArray) item.data;
        // Hidden on every bind, whether or not there is data.
        subjectImage.setVisibility(View.GONE);
		if (games != null) {
			subjectImage.setTag(R.id.view_tag_position,position);

            // Position and index tags are set on all three holders, including hidden ones.
            for (int i=0; i < gameHolders.length; i++) {
                gameHolders[i].container.setTag(R.id.view_tag_position,position);
                gameHolders[i].container.setTag(R.id.view_tag_index,i);
                gameHolders[i].moreButton.setTag(R.id.view_tag_position,position);
                gameHolders[i].moreButton.setTag(R.id.view_tag_index,i);
            }

            int len = games.length() ;

            // With 2 games, items 0 and 1 are shown, divider 0 is shown, and divider 1 is hidden
            // because i == len-1. With 1 game, only item 0 is shown and both dividers are hidden.
            // With 0 games, everything is hidden.
            for(int i=0,c=gameItems.length;i<c;i++) {
                if(i < len) {
                    gameItems[i].setVisibility(View.VISIBLE);
                    // There are only two dividers, so the third item never touches one.
                    if(i < dividers.length) {
                        if(i == (len-1)) {
                            dividers[i].setVisibility(View.GONE);
                        }else{
                            dividers[i].setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    gameItems[i].setVisibility(View.GONE);
                    if(i < dividers.length) {
                        dividers[i].setVisibility(View.GONE);
                    }
                }
            }

            // Fills one holder per game; games past the three holders are not shown.
            for(int i=0;i<games.length() && i<gameHolders.length;i++) {
                try {
                    JSONObject itemObject = games.getJSONObject(i) ;

                    ImageLoader.getInstance().displayImage(AppHelper.getGameIconUrl(itemObject.optString("gametag")),
                            gameHolders[i].icon,AppConfig.placeholderOptions);
                    gameHolders[i].nameText.setText(StringUtils.clean(itemObject.optString("gamename")));
                    gameHolders[i].potText.setText(itemObject.optString("reward"));
                    gameHolders[i].entryText.setText(itemObject.optString("entry"));
                    // Read as strings here, so a missing trynum or score shows empty text rather
                    // than 0.
                    gameHolders[i].tryText.setText(itemObject.optString("trynum"));
                    gameHolders[i].scoreText.setText(itemObject.optString("score"));

                    long closetime = itemObject.optLong("remaintime") ;
                    // A remaining time of 60 starts the countdown at 60000. A zero, negative or
                    // missing value shows the expired label instead.
                    if(closetime > 0) {
                        gameHolders[i].closeTime.setStartTime(closetime * 1000);
                    }else{
                        gameHolders[i].closeTime.setText(R.string.label_expired);
                    }

                    // These are the two tags onClick reads to build the intent.
                    gameHolders[i].container.setTag(R.id.view_tag_arenaid,itemObject.optInt("arenaid"));
                    gameHolders[i].container.setTag(R.id.view_tag_gametag,itemObject.optString("gametag"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
		}
	}

	/**
	 * Looks up one game's views inside its own view, because all three game views share the same
	 * ids.
	 */
	private class GameItem {
		public View container;
		public ImageView icon;
		public DynamicImageView moreButton;
		// 游戏名
		public TextView nameText;
		// 奖池
		public TextView potText;
		public TextView entryText;
		public TextView tryText;
		public TextView scoreText;
		public TimeCountDownView closeTime;

		public GameItem(View v) {
			container = v.findViewById(R.id.app_item_no_shadow);
			icon = (ImageView) v.findViewById(R.id.list_item_app_icon);
			moreButton = (DynamicImageView) v.findViewById(R.id.item_more);
			nameText = (TextView) v.findViewById(R.id.list_item_app_name);
			potText = (TextView) v.findViewById(R.id.arena_pot);
			entryText = (TextView) v.findViewById(R.id.arena_entry);
			tryText = (TextView) v.findViewById(R.id.arena_try);
			scoreText = (TextView) v.findViewById(R.id.list_item_score);
			closeTime = (TimeCountDownView) v
					.findViewById(R.id.arena_closetime);
		}
	}
}
