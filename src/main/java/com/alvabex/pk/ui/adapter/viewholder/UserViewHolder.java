/*
 * Binds one user row from a JSON object: avatar, name coloured by vip status, gold, star and
 * games-played counts, country flag, vip badge, age, level badge and bio. bind stores the uid as a
 * tag on the row, and a tap reads it back to open that user's profile.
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

import org.json.JSONException;
import org.json.JSONObject;

public class UserViewHolder extends BaseViewHolder implements View.OnClickListener {
    private View rootView;
    private ImageView avatar;
    private TextView usernameText;
    private TextView diamondNum;
    private TextView gamePlayedNum;
    private TextView starNum;
    private ImageView countryFlag;
    private ImageView vipFlag;
    private TextView ageText;
    private TextView levelText;
    private TextView signatureText;

    public UserViewHolder(final View v, BaseItemAdapter adapter) {
        super(v);
        // Click handling hangs on the app_item_no_shadow child, not on the item view itself.
        rootView = v.findViewById(R.id.app_item_no_shadow);

        avatar = (ImageView) v.findViewById(R.id.user_avatar);
        usernameText = (TextView) v.findViewById(R.id.usernameText);
        diamondNum = (TextView) v.findViewById(R.id.user_diamond_num);
        gamePlayedNum = (TextView) v.findViewById(R.id.user_gameplayed_num);
        starNum = (TextView) v.findViewById(R.id.user_star_num);
        countryFlag = (ImageView) v.findViewById(R.id.image_user_country);
        vipFlag = (ImageView) v.findViewById(R.id.user_vip_flag);
        ageText = (TextView) v.findViewById(R.id.user_age_text);
        levelText = (TextView) v.findViewById(R.id.user_lv_text);
        signatureText = (TextView) v.findViewById(R.id.signature_text);

        ImageView moreButton = (ImageView) v.findViewById(R.id.item_btn_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid tag comes from the last bind; optString gives an empty string when the
                // JSON lacks uid.
                AppHelper.openUserProfile(v.getContext(), (String) rootView.getTag(R.id.view_tag_uid));
            }
        });
    }

    @Override
    public void bind(AdapterItem item, int position) {
        if (item.data != null) {
            JSONObject user = (JSONObject) item.data;
            try {
                // The tap on the row opens this uid.
                rootView.setTag(R.id.view_tag_uid, user.optString("uid"));

                // A missing or null "avatar" loads no URL, so the rest of the row is still filled.
                ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(user.isNull("avatar") ? null : user.getString("avatar")), avatar, AppConfig.placeholderOptions);
                // The vip test uses optInt, so a missing vip counts as non-vip, the same test the
                // badge below uses.
                AppHelper.setColoredText(usernameText, user.optInt("vip") == 1, user.optString("username"));

                diamondNum.setText(String.valueOf(user.optInt("gold", 0)));
                starNum.setText(String.valueOf(user.optInt("star", 0)));
                gamePlayedNum.setText(String.valueOf(user.optInt("gameplayed", 0)));

                AppHelper.setCountryFlag(countryFlag, user.optString("country"));

                int vip = user.optInt("vip");
                if (vip == 1) {
                    vipFlag.setVisibility(View.VISIBLE);
                } else {
                    vipFlag.setVisibility(View.GONE);
                }

                ageText.setText(String.valueOf(user.optInt("age", 0)));

                // Level falls back to 1 when grade is missing.
                int lv = user.optInt("grade", 1);
                AppHelper.setLevelBadge(levelText, lv);

                // These replace the numeric texts set above with the raw field strings, so a
                // missing gold or star shows empty rather than 0.
                diamondNum.setText(user.optString("gold"));
                starNum.setText(user.optString("star"));

                // A null or absent bio clears the signature, rather than showing the text "null".
                if (!user.isNull("bio")) {
                    signatureText.setText(user.optString("bio"));
                } else {
                    signatureText.setText("");
                }

            } catch (JSONException e) {
                // getString on avatar is the only call here that declares JSONException, and the
                // isNull check before it rules out the missing-key case.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getContext();
    }
}
