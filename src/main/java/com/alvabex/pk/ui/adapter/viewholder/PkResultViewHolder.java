/*
 * Renders a pk result from a JSON object: a success or failure headline, a score description, an
 * optional arena tip, and two rank rows, one for the "my" entry and one for "arena_owner". The
 * constructor finds each row's avatar, name and score inside that row's own container and hides
 * both rank-number views. One shared avatar listener opens the profile for the uid tag that bind
 * writes. Like the game row, this row tags itself full width so the spacing decoration drops its
 * full-width margins.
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

public class PkResultViewHolder extends BaseViewHolder {

    private TextView scoreText;

    private View myRankInfo = null;
    private View bestRankInfo = null;

    private ImageView myAvatar;
    private TextView myName;

    private ImageView bestAvatar;
    private TextView bestName;

    private TextView myScore;
    private TextView bestScore;
    private TextView scoreDesc;
    private TextView scoreTip;

    public PkResultViewHolder(View itemView) {
        super(itemView);

        itemView.setId(R.id.item_image_full_width);
        itemView.setTag(R.id.view_tag_is_full_width, true);

        scoreText = (TextView) itemView.findViewById(R.id.scoreprofile_score);

        myRankInfo = itemView.findViewById(R.id.my_rank_info);
        bestRankInfo = itemView.findViewById(R.id.best_rank_info);

        // Both rank rows use the same child ids, so each lookup is scoped to its own container; a
        // search from itemView would return the first row's view both times.
        myAvatar = (ImageView) myRankInfo.findViewById(R.id.user_avatar);
        myName = (TextView) myRankInfo.findViewById(R.id.text_username);
        myScore = (TextView) myRankInfo.findViewById(R.id.text_score);

        bestAvatar = (ImageView) bestRankInfo.findViewById(R.id.user_avatar);
        bestName = (TextView) bestRankInfo.findViewById(R.id.text_username);
        bestScore = (TextView) bestRankInfo.findViewById(R.id.text_score);

        View myRank = myRankInfo.findViewById(R.id.text_rank);
        myRank.setVisibility(View.GONE);

        View bestRank = bestRankInfo.findViewById(R.id.text_rank);
        bestRank.setVisibility(View.GONE);

        scoreDesc = (TextView) itemView.findViewById(R.id.score_desc);
        scoreTip = (TextView) itemView.findViewById(R.id.score_tip);

        // avatarClickListener is a field initializer, and Java runs field initializers before the
        // constructor body, so the listener is already non-null here.
        myAvatar.setOnClickListener(avatarClickListener);
        bestAvatar.setOnClickListener(avatarClickListener);
    }

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String uid = (String) v.getTag(R.id.view_tag_uid);
            AppHelper.openUserProfile(v.getContext(), uid);
        }
    };

    @Override
    public void bind(AdapterItem item, int position) {
        super.bind(item, position);

        Context context = itemView.getContext();

        JSONObject jsonObj = (JSONObject) item.data;
        if (jsonObj != null) {
            JSONObject obj = jsonObj.optJSONObject("info");
            // optBoolean gives false for a missing key, so an absent flag shows the failure
            // message.
            boolean isSuccess = obj.optBoolean("pk_success");

            scoreText.setText(isSuccess ? context.getString(R.string.message_pk_success) : context.getString(R.string.message_pk_fail));
            scoreDesc.setText(obj.optString("score_desc"));

            // isNull is true both for a missing key and for JSON null, and in either case the tip
            // view is hidden.
            if (obj.isNull("arena_tip")) {
                scoreTip.setVisibility(View.GONE);
            } else {
                scoreTip.setVisibility(View.VISIBLE);
                scoreTip.setText(obj.optString("arena_tip"));
            }

            JSONObject myObj = obj.optJSONObject("my");
            JSONObject bestObj = obj.optJSONObject("arena_owner");

            // When "my" or "arena_owner" is absent, that row is left untouched and keeps whatever
            // the previously bound item put there.
            if (myObj != null) {

                // A vip value of exactly 1 selects the coloured name style.
                AppHelper.setColoredText(myName, myObj.optInt("vip") == 1, myObj.optString("username"));
                myScore.setText(myObj.optString("score"));
                myAvatar.setTag(R.id.view_tag_uid, myObj.optString("uid"));

                ImageLoader.getInstance().displayImage(
                        AppHelper.resolveUrl(myObj.optString("avatar")),
                        myAvatar,
                        AppConfig.placeholderOptions);
            }

            if (bestObj != null) {

                AppHelper.setColoredText(bestName, bestObj.optInt("vip") == 1, bestObj.optString("username"));
                bestScore.setText(bestObj.optString("score"));
                bestAvatar.setTag(R.id.view_tag_uid, bestObj.optString("uid"));

                ImageLoader.getInstance().displayImage(
                        AppHelper.resolveUrl(bestObj.optString("avatar")),
                        bestAvatar,
                        AppConfig.placeholderOptions);

            }
        }
    }
}
