/*
 * Shows one quest definition: its icon, name, description, gold and star reward, and a status
 * button with a completion percentage. Bind takes the definition from item.data and the user's
 * quest progress array from item.extra, and matches the two by questtag. It keeps the match in
 * questData for the click listener. A click on a completed quest shows a toast. Otherwise the
 * click records the quest with a GameProfileActivity host, then launches the game named in the
 * activity's "game" intent extra, or passes that game to playGame when it is not ready.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.activity.GameProfileActivity;
import com.alvabex.pk.bean.Game;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.NoticeToast;
import com.alvabex.pk.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestViewHolder extends BaseViewHolder {

	private View contentView ;
    private ImageView iconView ;
    private TextView nameView ;
    private TextView descView ;
    private LinearLayout rewardLayout ;
    private TextView goldText ;
    private TextView starText ;
    private Button statusButton ;

    /**
     * Set by bind to the user's matching quest, or to null when there is none; read by the click
     * listener.
     */
    public JSONObject questData ;
    public QuestViewHolder(View itemView) {
        super(itemView);

        contentView = itemView.findViewById(R.id.app_item_no_shadow) ;
        iconView = (ImageView) itemView.findViewById(R.id.icon) ;
        nameView = (TextView) itemView.findViewById(R.id.nameText) ;
        descView = (TextView) itemView.findViewById(R.id.descText) ;
        rewardLayout = (LinearLayout) itemView.findViewById(R.id.reward) ;
        goldText = (TextView) rewardLayout.findViewById(R.id.user_diamond_num) ;
        starText = (TextView) rewardLayout.findViewById(R.id.user_star_num) ;
        statusButton = (Button) itemView.findViewById(R.id.btn_status) ;

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires that the view's context is an Activity, so the row must be inflated
                // with an Activity context.
                Activity activity = (Activity) v.getContext();
                // Status 1 means completed, both here and for the button text in bind.
                if(questData != null && questData.optInt("status",0) == 1) {
                    NoticeToast.show(activity.getResources().getString(R.string.tip_quest_completed),Toast.LENGTH_LONG);
                }else{
                    if (activity instanceof GameProfileActivity) {
                        ((GameProfileActivity) activity).putQuest((String) contentView.getTag(R.id.view_tag_quest));
                    }
                    // The game comes from the host activity's intent, not from the quest data, so
                    // each quest on that screen launches the same game.
                    final Game game = activity.getIntent().getParcelableExtra("game");
                    // isGameReady chooses between launching directly by game tag and going through
                    // playGame.
                    if(AppHelper.isGameReady(game)) {
                        AppHelper.launchGame(activity, game.getGameTag());
                    }else{
                        AppHelper.playGame(activity, game);
                    }
                }
            }
        });
    }

	@Override
	public void bind(AdapterItem item, int position) {
        JSONObject itemData = (JSONObject) item.data;
        if (itemData != null) {
            String questTag = itemData.optString("questtag");
            // item.extra must be a JSONArray of the user's quests.
            JSONArray myQuests = (JSONArray)item.extra;
            JSONObject myQuest = null;
            // Linear search in which the first match wins, so duplicate questtags resolve to the
            // earliest entry.
            for(int i=0,c=myQuests.length();i<c;i++) {
                JSONObject quest = myQuests.optJSONObject(i);
                if(quest.optString("questtag").equals(questTag)) {
                    myQuest = myQuests.optJSONObject(i);
                    break;
                }
            }

            questData = myQuest;
            // The click listener reads this tag when it records the quest.
            contentView.setTag(R.id.view_tag_quest,questTag);

            ImageLoader.getInstance().displayImage(itemData.optString("icon"), iconView,
                    AppConfig.placeholderOptions);
            nameView.setText(StringUtils.clean(itemData.optString("name")));
            descView.setText(StringUtils.clean(itemData.optString("desc")));

            // The reward is a JSON object encoded as a string. For example {"gold":5,"star":0}
            // shows "5" in the gold text and hides the star text.
            String rewardString = itemData.optString("reward");

            // When the string is empty or fails to parse, the gold and star views keep the
            // visibility and text they already had.
            if(!AppHelper.isNullOrEmpty(rewardString)) {
                try {
                    JSONObject rewardJSON = new JSONObject(rewardString);
                    int goldNum = rewardJSON.optInt("gold", 0);
                    if(goldNum > 0) {
                        goldText.setVisibility(View.VISIBLE);
                        goldText.setText(String.valueOf(goldNum));
                    }else{
                        goldText.setVisibility(View.GONE);
                    }

                    int starNum = rewardJSON.optInt("star", 0);
                    if(starNum > 0) {
                        starText.setVisibility(View.VISIBLE);
                        starText.setText(String.valueOf(starNum));
                    }else{
                        starText.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {

                }

            }

            if(myQuest != null) {
                int status = myQuest.optInt("status",0) ;
                if(status == 1) {
                    statusButton.setText(R.string.quest_completed);
                }else {
                    // Floats keep the fraction of the division. Progress 30 against a total of 120
                    // gives 0.25 × 100 = 25, shown as "25%". A definition without "process" counts
                    // as 100.
                    float process = myQuest.optInt("process", 0);
                    float sumProcess = itemData.optInt("process", 100);
                    int ratio = (int) (process / sumProcess * 100);
                    statusButton.setText(ratio + "%");
                }
            }else{
                // When no user quest matches, the quest counts as not started.
                statusButton.setText("0%");
            }
        }
	}
}
