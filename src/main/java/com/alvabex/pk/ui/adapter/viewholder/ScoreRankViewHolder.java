/*
 * Renders a score profile. It shows the user's current score and description, the best and
 * previous best scores, an optional tip, and two rank rows: one for the user and one for the
 * best-ranked user. Both rows are built from the same layout with the same ids, so each row's
 * views are looked up inside that row's container. Avatar clicks go to one shared listener, which
 * opens the profile for the uid tag that bind set. Like PlaceholderViewHolder, the row is marked
 * full width.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.util.AppHelper;

import org.json.JSONObject;

public class ScoreRankViewHolder extends BaseViewHolder {

    private TextView scoreText ;
    private TextView bestScoreText ;
    private TextView myBestScoreText ;
    /**
     * These two containers are the roots in which the identically named row views are looked up.
     */
    private View myRankInfo = null;
    private View bestRankInfo = null;
    private ImageView myAvatar ;
    private TextView myName ;
    private TextView myScore ;
    private ImageView bestAvatar ;
    private TextView bestName ;
    private TextView bestScore ;
    private TextView scoreDesc ;
    private TextView scoreTip ;

    public ScoreRankViewHolder(View itemView) {
        super(itemView);

        itemView.setId(R.id.item_image_full_width);
        itemView.setTag(R.id.view_tag_is_full_width,true);
        scoreText = (TextView) itemView.findViewById(R.id.scoreprofile_score);
        bestScoreText = (TextView) itemView.findViewById(R.id.text_bestscore);
        myBestScoreText = (TextView) itemView.findViewById(R.id.text_mybestscore);
        myRankInfo = itemView.findViewById(R.id.my_rank_info);
        bestRankInfo = itemView.findViewById(R.id.best_rank_info);
        // Searching within myRankInfo and bestRankInfo separately is what tells the two rows
        // apart, since both use the same ids.
        myAvatar = (ImageView) myRankInfo.findViewById(R.id.user_avatar);
        myName = (TextView) myRankInfo.findViewById(R.id.text_username);
        myScore = (TextView) myRankInfo.findViewById(R.id.text_score);
        bestAvatar = (ImageView) bestRankInfo.findViewById(R.id.user_avatar);
        bestName = (TextView) bestRankInfo.findViewById(R.id.text_username);
        bestScore = (TextView) bestRankInfo.findViewById(R.id.text_score);
        // The rank number is hidden in both rows.
        myRankInfo.findViewById(R.id.text_rank).setVisibility(View.GONE);
        bestRankInfo.findViewById(R.id.text_rank).setVisibility(View.GONE);
        scoreDesc = (TextView) itemView.findViewById(R.id.score_desc);
        // uidClickListener is an instance field initializer, so it has already run before this
        // constructor body and is not null here.
        myAvatar.setOnClickListener(uidClickListener);
        bestAvatar.setOnClickListener(uidClickListener);
        scoreTip = (TextView) itemView.findViewById(R.id.score_tip);

    }

    private View.OnClickListener uidClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The uid tag is set by bind, and is an empty string when the user object has no
            // "uid".
            String uid = (String)v.getTag(R.id.view_tag_uid);
            AppHelper.openUserProfile(v.getContext(),uid);
        }
    } ;

	@Override
	public void bind(AdapterItem item, int position) {

        // The base class bind runs before this class reads any fields.
        super.bind(item, position);

        JSONObject responseJSON = (JSONObject) item.data ;
        if(responseJSON != null) {
            // Every value below comes from the "info" object of the response.
            JSONObject scoreInfo = responseJSON.optJSONObject("info");
            String myscore = scoreInfo.optString("score");
            // Both best scores default to 0. The previous best, lastbestscore, fills the "my best"
            // text.
            int bestscore = scoreInfo.optInt("bestscore",0);
            int lastbestscore = scoreInfo.optInt("lastbestscore",0);
            String scoredesc = scoreInfo.optString("score_desc");

            scoreText.setText(myscore);
            scoreDesc.setText(scoredesc);
            bestScoreText.setText(String.valueOf(bestscore));
            myBestScoreText.setText(String.valueOf(lastbestscore));
            // A missing tip and a JSON null tip both hide the tip view.
            if(scoreInfo.isNull("score_tip")) {
                scoreTip.setVisibility(View.GONE);
            }else{
                scoreTip.setVisibility(View.VISIBLE);
                scoreTip.setText(scoreInfo.optString("score_tip"));
            }

            JSONObject myInfo = scoreInfo.optJSONObject("my") ;
            JSONObject bestInfo = scoreInfo.optJSONObject("bestrankuser") ;
            // Each rank row is filled only when its object exists; otherwise the row keeps what it
            // showed before.
            if(myInfo != null){
                // A vip value of exactly 1 selects the coloured name.
                AppHelper.setColoredText(myName,myInfo.optInt("vip") == 1,myInfo.optString("username"));
                myScore.setText(myInfo.optString("score"));
                myAvatar.setTag(R.id.view_tag_uid,myInfo.optString("uid"));

                ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(myInfo.optString("avatar")), myAvatar,
                        AppConfig.placeholderOptions);
            }

            if(bestInfo != null){
                AppHelper.setColoredText(bestName,bestInfo.optInt("vip") == 1,bestInfo.optString("username"));
                bestScore.setText(bestInfo.optString("score"));
                bestAvatar.setTag(R.id.view_tag_uid,bestInfo.optString("uid"));

                ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(bestInfo.optString("avatar")), bestAvatar,
                        AppConfig.placeholderOptions);
            }
        }
	}
}
