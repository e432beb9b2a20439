/*
 * Shows an arena score header with two user panels, one for the current user and one for the
 * arena's best user. The constructor finds each panel's views inside that panel, hides their rank
 * text and gives both avatars one click listener. bind reads the "info" object from the item's
 * JSON and fills the header and each panel. It also stores each user's uid on the avatar tag,
 * which the listener later reads to open that profile.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.util.AppHelper;

import org.json.JSONObject;

public class ArenaRankViewHolder extends BaseViewHolder {
    private TextView scoreText;
    private View myRankInfo = null;
    private View bestRankInfo = null;
    private ImageView myAvatar;
    private ImageView bestAvatar;
    private TextView myUsername;
    private TextView bestUsername;
    private TextView myScore;
    private TextView bestScore;
    private TextView scoreDesc;
    private TextView scoreTip;

    /**
     * Before the first bind an avatar has no uid tag, so the uid passed on is null.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String uid = (String) v.getTag(R.id.view_tag_uid);
            Context context = v.getContext();
            AppHelper.openUserProfile(context, uid);
        }
    };

    public ArenaRankViewHolder(View itemView) {
        super(itemView);

        itemView.setId(R.id.item_image_full_width);
        itemView.setTag(R.id.view_tag_is_full_width, true);

        scoreText = itemView.findViewById(R.id.scoreprofile_score);
        myRankInfo = itemView.findViewById(R.id.my_rank_info);
        bestRankInfo = itemView.findViewById(R.id.best_rank_info);
        // Both panels use the same child ids, so each lookup is scoped to its panel; a search from
        // itemView would return the first panel's views for both.
        myAvatar = myRankInfo.findViewById(R.id.user_avatar);
        myUsername = myRankInfo.findViewById(R.id.text_username);
        myScore = myRankInfo.findViewById(R.id.text_score);
        bestAvatar = bestRankInfo.findViewById(R.id.user_avatar);
        bestUsername = bestRankInfo.findViewById(R.id.text_username);
        bestScore = bestRankInfo.findViewById(R.id.text_score);

        myRankInfo.findViewById(R.id.text_rank).setVisibility(View.GONE);
        bestRankInfo.findViewById(R.id.text_rank).setVisibility(View.GONE);

        scoreDesc = itemView.findViewById(R.id.score_desc);

        scoreTip = itemView.findViewById(R.id.score_tip);

        myAvatar.setOnClickListener(avatarClickListener);
        bestAvatar.setOnClickListener(avatarClickListener);
    }

    @Override
    public void bind(AdapterItem adapterItem, int position) {
        super.bind(adapterItem, position);
        itemView.getContext();
        JSONObject json = (JSONObject) adapterItem.data;
        if (json != null) {
            // When the item data is non-null it must hold an "info" object, since arenaInfo is
            // used without a null check.
            JSONObject arenaInfo = json.optJSONObject("info");
            String score = arenaInfo.optString("score");
            scoreText.setText(score);

            scoreDesc.setText(arenaInfo.optString("score_desc"));
            // isNull is true for a missing key or a JSON null, and both hide the tip. Setting
            // visibility in both branches resets a recycled row.
            if (!arenaInfo.isNull("arena_tip")) {
                scoreTip.setVisibility(View.VISIBLE);
                scoreTip.setText(arenaInfo.optString("arena_tip"));
            } else {
                scoreTip.setVisibility(View.GONE);
            }

            JSONObject myInfo = arenaInfo.optJSONObject("my");
            JSONObject bestUserInfo = arenaInfo.optJSONObject("arena_best_user");
            // A missing "my" or "arena_best_user" object leaves that panel with whatever an
            // earlier bind put there. A vip value of 1 colors the name.
            if (myInfo != null) {
                boolean selfVip = myInfo.optInt("vip") == 1;
                AppHelper.setColoredText(myUsername, selfVip, myInfo.optString("username"));
                myScore.setText(myInfo.optString("score"));
                myAvatar.setTag(R.id.view_tag_uid, myInfo.optString("uid"));
                ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(myInfo.optString("avatar")),
                        myAvatar,
                        AppConfig.placeholderOptions);
            }
            if (bestUserInfo != null) {
                boolean bestVip = bestUserInfo.optInt("vip") == 1;
                AppHelper.setColoredText(bestUsername, bestVip, bestUserInfo.optString("username"));
                bestScore.setText(bestUserInfo.optString("score"));
                bestAvatar.setTag(R.id.view_tag_uid, bestUserInfo.optString("uid"));
                ImageLoader.getInstance().displayImage(
                        AppHelper.resolveUrl(bestUserInfo.optString("avatar")), bestAvatar,
                        AppConfig.placeholderOptions);
            }
        }
    }

}
