/*
 * Binds one row of a score list from a JSONObject: avatar, name colored for vip users, score, rank
 * and commit date, with the reward label and value hidden on each bind. Both the avatar and the
 * row's no-shadow view carry the player's uid as a tag, and a tap on either opens that user's
 * profile, the avatar through onClick and the row through its own listener.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.activity.UserProfileActivity;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.util.AppHelper;

import org.json.JSONObject;

public class UserScoreViewHolder extends BaseViewHolder implements View.OnClickListener {
    private ImageView avatarView;
    private TextView usernameView;
    private TextView scoreView;
    private TextView dateView;
    private TextView rankView;
    private TextView rewardLabelView;
    private TextView rewardView;

    public UserScoreViewHolder(View itemView) {
        super(itemView);
        noShadowView = itemView.findViewById(R.id.app_item_no_shadow);
        avatarView = (ImageView) itemView.findViewById(R.id.list_item_user_avatar);
        usernameView = (TextView) itemView.findViewById(R.id.list_item_user_name);
        scoreView = (TextView) itemView.findViewById(R.id.list_item_score);
        dateView = (TextView) itemView.findViewById(R.id.score_date);
        rankView = (TextView) itemView.findViewById(R.id.text_rank);
        rewardLabelView = (TextView) itemView.findViewById(R.id.label_reward);
        rewardView = (TextView) itemView.findViewById(R.id.text_reward);
        avatarView.setOnClickListener(this);
        // The row opens the profile through AppHelper, while the avatar builds its own intent in
        // onClick.
        noShadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid=(String) v.getTag(R.id.view_tag_uid);
                AppHelper.openUserProfile(v.getContext(),uid);
            }
        });
    }

    public View noShadowView;

    @Override
    public void bind(AdapterItem item, int position) {
        JSONObject scoreitem = (JSONObject) item.data;
        // Null data returns early and keeps the recycled row's previous values.
        if (scoreitem == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(scoreitem.optString("avatar")),avatarView, AppConfig.placeholderOptions);
        noShadowView.setTag(R.id.view_tag_uid, scoreitem.optString("uid"));
        avatarView.setTag(R.id.view_tag_uid, scoreitem.optString("uid"));
        AppHelper.setColoredText(usernameView,scoreitem.optInt("vip")==1,scoreitem.optString("username"));
        // score is shown as its raw string, so a missing key shows blank.
        scoreView.setText(scoreitem.optString("score"));
        int rank = scoreitem.optInt("rank", 0);
        // Rank 0, also the default when missing, shows blank; e.g. rank 12 shows "12".
        if (rank != 0) {
            rankView.setText(String.valueOf(rank));
        } else {
            rankView.setText("");
        }
        dateView.setText(scoreitem.optString("commitdate"));
        // Reward views are hidden on each bind, so no row shows them.
        rewardLabelView.setVisibility(View.GONE);
        rewardView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int vid = v.getId();
        // The id check limits this handler to the avatar, the only view it is registered on.
        if (vid == R.id.list_item_user_avatar) {
            String uid = (String) v.getTag(R.id.view_tag_uid);
            Intent intent = new Intent(context, UserProfileActivity.class);
            intent.putExtra("uid", uid);
            context.startActivity(intent);
        }
    }
}
