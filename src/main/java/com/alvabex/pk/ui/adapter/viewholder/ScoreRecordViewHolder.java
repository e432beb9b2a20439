/*
 * Shows one score record row: the player's avatar, a name colored for vip, the score, rank, commit
 * date and an optional reward. bind stores the player's uid on the container's tag. The
 * container's click listener, set once in the constructor, reads that tag to open the player's
 * profile.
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

import org.json.JSONObject;

public class ScoreRecordViewHolder extends BaseViewHolder {
    private ImageView avatar;
    private TextView username;
    private TextView score;
    private TextView date;
    private TextView rank;
    private TextView rewardLabel;
    private TextView reward;
    private View container;

    public ScoreRecordViewHolder(View itemView, BaseItemAdapter adapter) {
        super(itemView);
        container = itemView.findViewById(R.id.app_item_no_shadow);
        avatar = itemView.findViewById(R.id.list_item_user_avatar);
        username = itemView.findViewById(R.id.list_item_user_name);
        score = itemView.findViewById(R.id.text_score);
        date = itemView.findViewById(R.id.text_date);
        rank = itemView.findViewById(R.id.text_rank);
        rewardLabel = itemView.findViewById(R.id.text_reward_label);
        reward = itemView.findViewById(R.id.text_reward);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = (String) v.getTag(R.id.view_tag_uid);
                AppHelper.openUserProfile(v.getContext(), uid);
            }
        });
    }

    @Override
    public void bind(AdapterItem adapterItem, int position) {
        JSONObject json = (JSONObject) adapterItem.data;
        // Null data leaves the row as an earlier bind set it; adapterItem itself must not be null.
        if (json != null) {
            container.setTag(R.id.view_tag_uid, json.optString("uid"));
            ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(json.optString("avatar")), avatar,
                    AppConfig.placeholderOptions);
            boolean isVipUser = json.optInt("vip") == 1;
            AppHelper.setColoredText(username, isVipUser, json.optString("username"));
            // The score is shown as the raw string, while rank and reward are read as integers
            // with 0 as the default.
            String scoreStr = json.optString("score");
            score.setText(scoreStr);
            rank.setText(String.valueOf(json.optInt("rank", 0)));
            date.setText(json.optString("commitdate"));
            int rewardAmount = json.optInt("reward", 0);
            // The reward and its label appear only for a positive amount, e.g. 50 shows "50".
            // Zero, a negative or a missing value hides both, and setting visibility in both
            // branches resets recycled rows.
            if (rewardAmount > 0) {
                reward.setVisibility(View.VISIBLE);
                rewardLabel.setVisibility(View.VISIBLE);
                reward.setText(String.valueOf(rewardAmount));
            } else {
                rewardLabel.setVisibility(View.GONE);
                reward.setVisibility(View.GONE);
            }
        }
    }
}
