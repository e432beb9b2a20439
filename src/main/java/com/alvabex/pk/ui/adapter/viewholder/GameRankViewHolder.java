/*
 * Binds one game's ranking card: icon, name, help text, play count, the best player's panel and
 * the current user's own rank panel, all read from one JSONObject in the item's data. The
 * constructor resolves every subview once, marks the card full width, and wires both avatars to a
 * shared listener that opens the profile whose uid bind stored as a tag. The game icon opens the
 * game profile only when the card is not hosted by GameProfileActivity. bind rewrites tags and
 * text each time, so a recycled card is refreshed.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.activity.GameProfileActivity;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StringUtils;

import org.json.JSONObject;

public class GameRankViewHolder extends BaseViewHolder {
    private ImageView gameIcon;
    private TextView gameNameView;
    private TextView playedCountView;
    private TextView helpTextView;
    /**
     * Panel views below are looked up inside these two containers because both reuse the same
     * child ids, such as text_username.
     */
    private View myRankInfo=null;
    private TextView myUsernameView;
    private TextView myScoreView;
    private ImageView myAvatarView;
    private TextView myRankView;
    private View bestRankInfo=null;
    private TextView bestUsernameView;
    private TextView bestScoreView;
    private ImageView bestAvatarView;
    private TextView bestRankView;

    public GameRankViewHolder(View itemView) {
        super(itemView);
        // Same id and full-width tag that FullWidthViewHolder sets.
        itemView.setId(R.id.item_image_full_width);
        itemView.setTag(R.id.view_tag_is_full_width, true);
        gameIcon = (ImageView) itemView.findViewById(R.id.gameicon);
        gameNameView = (TextView) itemView.findViewById(R.id.gamename);
        helpTextView = (TextView) itemView.findViewById(R.id.help_text);
        playedCountView = (TextView) itemView.findViewById(R.id.text_gameplayed);
        myRankInfo=itemView.findViewById(R.id.my_rank_info);
        myUsernameView = (TextView) myRankInfo.findViewById(R.id.text_username);
        myScoreView = (TextView) myRankInfo.findViewById(R.id.text_score);
        myAvatarView = (ImageView) myRankInfo.findViewById(R.id.user_avatar);
        myRankView = (TextView) myRankInfo.findViewById(R.id.text_rank);
        bestRankInfo=itemView.findViewById(R.id.best_rank_info);
        bestUsernameView = (TextView) bestRankInfo.findViewById(R.id.text_username);
        bestScoreView = (TextView) bestRankInfo.findViewById(R.id.text_score);
        bestAvatarView = (ImageView) bestRankInfo.findViewById(R.id.user_avatar);
        bestRankView = (TextView) bestRankInfo.findViewById(R.id.text_rank);

        myAvatarView.setOnClickListener(uidClickListener);
        bestAvatarView.setOnClickListener(uidClickListener);

        // When already inside GameProfileActivity the icon is left without a listener, so tapping
        // it does nothing.
        if(!(itemView.getContext() instanceof GameProfileActivity)){
            gameIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String gametag = (String) v.getTag(R.id.view_tag_gametag);
                    AppHelper.openGameProfile(v.getContext(),gametag);
                }
            });
        }
    }

    @Override
    public void bind(AdapterItem item, int position) {
        // The base bind does nothing; item must be non-null, as item.data is read directly.
        super.bind(item, position);
        JSONObject gameitem = (JSONObject) item.data;
        if (gameitem == null) {
            return;
        }
        gameIcon.setTag(R.id.view_tag_gametag,gameitem.optString("gametag"));
        ImageLoader.getInstance().displayImage(AppHelper.getGameIconUrl(gameitem.optString("gametag")),gameIcon, AppConfig.placeholderOptions);
        AppHelper.setColoredText(gameNameView,gameitem.optInt("vip")==1, StringUtils.formatText(gameitem.optString("gamename")));
        helpTextView.setText(StringUtils.formatText(gameitem.optString("help")));
        playedCountView.setText(String.valueOf(gameitem.optInt("pop")));
        JSONObject bestscoreinfo = gameitem.optJSONObject("bestscoreinfo");
        // isNull is true for a missing key and for JSON null, so an absent best-score object
        // leaves the best panel as the last bind left it.
        if(!gameitem.isNull("bestscoreinfo")){
            if(!bestscoreinfo.isNull("uid")) {
                ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(bestscoreinfo.optString("avatar")),bestAvatarView, AppConfig.placeholderOptions);
                AppHelper.setColoredText(bestUsernameView,bestscoreinfo.optInt("vip")==1,bestscoreinfo.optString("username"));
                bestScoreView.setText(bestscoreinfo.optString("score"));
                bestAvatarView.setTag(R.id.view_tag_uid, bestscoreinfo.optString("uid"));
            }else{
                // With no uid the panel shows no player: unknown avatar, no name, score or uid.
                bestAvatarView.setImageResource(R.drawable.unknow_avatar);
                bestUsernameView.setText("");
                bestScoreView.setText("");
                bestAvatarView.setTag(R.id.view_tag_uid, null);
            }
        }
        // optJSONObject returns null when myrank is missing or not an object, leaving the my-rank
        // panel unchanged.
        JSONObject myrankinfo = gameitem.optJSONObject("myrank");
        if(myrankinfo != null) {
            int score = myrankinfo.optInt("score", 0);
            int  rank = myrankinfo.optInt("rank");
            ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(myrankinfo.optString("avatar")),myAvatarView, AppConfig.placeholderOptions);
            // Rank 0, the default when missing, hides the rank label; e.g. rank 4 shows "4".
            if( rank> 0) {
                myRankView.setVisibility(View.VISIBLE);
                myRankView.setText(String.valueOf(rank));
            }else{
                myRankView.setVisibility(View.GONE);
            }
            // A score of zero or less, or a missing one, shows blank rather than "0".
            if(score>0) {
                myScoreView.setText(String.valueOf(score));
            }else{
                myScoreView.setText("");
            }
            myAvatarView.setTag(R.id.view_tag_uid,myrankinfo.optString("uid"));
        }
    }
    /**
     * Shared by both avatars; the uid tag is set in bind and is null for an empty best panel,
     * which is passed on as is.
     */
    private View.OnClickListener uidClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String uid=(String) v.getTag(R.id.view_tag_uid);
            AppHelper.openUserProfile(v.getContext(),uid);
        }
    };
}
