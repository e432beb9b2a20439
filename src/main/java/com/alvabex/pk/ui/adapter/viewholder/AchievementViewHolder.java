/*
 * Binds one achievement row, taking the achievement definition from item.data and the user's
 * progress records from item.extra, matched by achievetag. It shows icon, name and description,
 * and builds the gold and star reward badges from a JSON string inside the definition. The icon is
 * greyed out when the user has neither progress nor a claimed reward. A donut ring shows the
 * user's point against the definition's point target.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementViewHolder extends BaseViewHolder {
    private ImageView icon;
    private TextView nameText;
    private TextView descText;
    private DonutProgress progress;
    private LinearLayout rewardLayout;
    private TextView diamondNum;
    private TextView starNum;

    public AchievementViewHolder(View v) {
        super(v);

        icon = (ImageView) v.findViewById(R.id.icon);
        nameText = (TextView) v.findViewById(R.id.nameText);
        descText = (TextView) v.findViewById(R.id.descText);
        progress = (DonutProgress) v.findViewById(R.id.donut_progress);

        // The reward counters are looked up inside the reward layout, not the whole row.
        rewardLayout = (LinearLayout) v.findViewById(R.id.reward);
        diamondNum = (TextView) rewardLayout.findViewById(R.id.user_diamond_num);
        starNum = (TextView) rewardLayout.findViewById(R.id.user_star_num);
    }

    @Override
    public void bind(AdapterItem item, int position) {
        JSONObject achieve = (JSONObject) item.data;
        if (achieve != null) {
            // item.extra is expected to hold a JSONArray of the user's achievement records.
            JSONArray userAchieves = (JSONArray) item.extra;

            JSONObject userAchieve = null;
            String tag = achieve.optString("achievetag");
            // Linear search for the first record with the same achievetag; if none matches,
            // userAchieve stays null and progress counts as 0.
            for (int i = 0, size = userAchieves.length(); i < size; i++) {
                JSONObject entry = userAchieves.optJSONObject(i);
                if (tag.equals(entry.optString("achievetag"))) {
                    userAchieve = entry;
                    break;
                }
            }

            ImageLoader.getInstance().displayImage(achieve.optString("icon"), icon, AppConfig.placeholderOptions);
            nameText.setText(StringUtils.toDisplayText(achieve.optString("name")));
            descText.setText(StringUtils.toDisplayText(achieve.optString("desc")));

            // 奖励动态生成..
            String rewardStr = achieve.optString("reward");
            // With no reward string, the gold and star views are hidden.
            if (!AppHelper.isNullOrEmpty(rewardStr)) {
                try {
                    // The reward field is itself JSON text, e.g. {"gold":50,"star":2} shows 50 and
                    // 2; a zero or missing amount hides that counter.
                    JSONObject reward = new JSONObject(rewardStr);

                    int gold = reward.optInt("gold", 0);
                    if (gold > 0) {
                        diamondNum.setVisibility(View.VISIBLE);
                        diamondNum.setText(String.valueOf(gold));
                    } else {
                        diamondNum.setVisibility(View.GONE);
                    }
                    int star = reward.optInt("star", 0);
                    if (star > 0) {
                        starNum.setVisibility(View.VISIBLE);
                        starNum.setText(String.valueOf(star));
                    } else {
                        starNum.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // an unparsable reward leaves the reward views unchanged
                }
            } else {
                diamondNum.setVisibility(View.GONE);
                starNum.setVisibility(View.GONE);
            }


            // Point stays 0 both when no record matched and when the record lacks a point field.
            int point = 0;
            if (userAchieve != null) {
                point = userAchieve.optInt("point", 0);
            }
            // 是否获得奖励
            if (userAchieve != null && userAchieve.optInt("status", 0) == 1) {
                icon.setColorFilter(null);
            } else {
                if (point == 0) {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    icon.setColorFilter(filter);
                } else {
                    icon.setColorFilter(null);
                }
            }

            // The ring's maximum is the definition's point target, 100 when absent; e.g. 30 of 100
            // fills about a third.
            int max = achieve.optInt("point", 100);
            progress.setMax(max);
            progress.setProgress(point);

            float width = 4;
            // Converts 4 dp to pixels for the screen density, e.g. 8 px at density 2.0.
            width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, progress.getContext().getResources().getDisplayMetrics());
            progress.setFinishedStrokeWidth(width);
            progress.setUnfinishedStrokeWidth(width);
            
        }
    }

}
