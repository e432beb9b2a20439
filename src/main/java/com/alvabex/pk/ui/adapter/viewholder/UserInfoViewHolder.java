/*
 * Binds a user profile JSON object to a full-width header: name, avatar, bio, country flag, VIP
 * flag, age with a gender icon, level badge, counters and dates. Two EventBus subscribers update
 * the signature and avatar after binding, and a wallpaper title image is loaded into the item
 * view. The row's adapter listener and the avatar's handler only work while bind has left the
 * views clickable, which it does only when the data is marked editable. The avatar tap always
 * opens the about screen for the current Parse user.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseUser;
import com.alvabex.pk.R;
import com.alvabex.pk.activity.AboutActivity;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.model.LabelHolder;
import com.alvabex.pk.model.StringPair;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseItemAdapter;
import com.alvabex.pk.ui.widget.ImageButtonTarget;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.TimeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class UserInfoViewHolder extends BaseViewHolder {
    private TextView usernameView, levelView, diamondView, starView, gamesPlayedView, regDateView, lastLoginView,
            signatureView, ageView;
    private ImageView vipView, countryView, avatarView;

    private LinearLayout signatureLayout;

    public UserInfoViewHolder(View view, BaseItemAdapter listener) {
        super(view);
        view.setId(R.id.item_image_full_width);
        view.setTag(R.id.view_tag_is_full_width, true);
        // Setting this listener makes the row clickable; bind later switches clickability per
        // item, which decides whether the adapter ever sees the tap.
        view.setOnClickListener(listener);

        avatarView = (ImageView) itemView.findViewById(R.id.user_avatar);
        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Context context = v.getContext();

                Intent intent = new Intent(context, AboutActivity.class);
                // Uses the signed-in Parse user's id, not the uid of the bound data, so this is
                // meaningful only on the editable own profile.
                intent.putExtra("uid", ParseUser.getCurrentUser().getObjectId());
                context.startActivity(intent);

            }
        });

        usernameView = (TextView) view.findViewById(R.id.text_username);
        signatureView = (TextView) view.findViewById(R.id.user_info_head_sig);
        countryView = (ImageView) view.findViewById(R.id.image_user_country);

        vipView = (ImageView) view.findViewById(R.id.user_vip_flag);
        signatureLayout = (LinearLayout) view.findViewById(R.id.user_info_head_sig_layout);
        ageView = (TextView) view.findViewById(R.id.user_age_text);
        levelView = (TextView) view.findViewById(R.id.user_lv_text);

        diamondView = (TextView) view.findViewById(R.id.user_diamond_num);
        starView = (TextView) view.findViewById(R.id.user_star_num);
        gamesPlayedView = (TextView) view.findViewById(R.id.user_gameplayed_num);
        regDateView = (TextView) view.findViewById(R.id.xf_pinfo_tv_regtime);
        lastLoginView = (TextView) view.findViewById(R.id.xf_pinfo_tv_lastlogin);
    }

    public void setSignature(String content) {
        signatureView.setText(content);
    }

    /**
     * Delivered only while this holder is registered with an EventBus; the label replaces the
     * signature text.
     */
    @Subscribe
    public void onEvent(LabelHolder labelHolder) {
        setSignature(labelHolder.label);
    }

    /**
     * The pair's value is used as the new avatar URL; the key is ignored.
     */
    @Subscribe
    public void onEvent(StringPair stringPair) {
        ImageLoader.getInstance().displayImage(stringPair.value, avatarView, AppConfig.defaultImageOptions);
    }

    public void loadWidgetImage(String url) {
        // The image goes to a target wrapping the whole item view rather than to an ImageView.
        ImageLoader.getInstance().displayImage(url, new ImageButtonTarget(itemView));
    }

    @Override
    public void bind(AdapterItem item, int position) {
        JSONObject user = (JSONObject) item.data;
        if (user != null) {

            int vip = user.optInt("vip");

            AppHelper.setColoredText(usernameView, vip == 1, user.optString("username"));

            String avatar = AppHelper.resolveUrl(user.optString("avatar"));
            ImageLoader.getInstance().displayImage(avatar, avatarView, AppConfig.avatarImageOptions);

            // isNull is true for a missing key or a JSON null; then the signature keeps whatever
            // text it already had, and the wallpaper check below works the same way.
            if (!user.isNull("bio")) {
                setSignature(user.optString("bio"));
            }

            if (!user.isNull("country")) {
                countryView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(AppHelper.getFlagUrl(user.optString("country")), countryView,
                        AppConfig.defaultImageOptions);
            } else {
                countryView.setVisibility(View.GONE);
            }

            if (!user.isNull("wid")) {
                loadWidgetImage(AppHelper.getWallpaperTitleUrl(user.optString("wid")));
            }

            if (user.optInt("vip") == 1) {
                vipView.setVisibility(View.VISIBLE);
            } else {
                vipView.setVisibility(View.GONE);
            }

            // A missing or null age blanks the text, while the gender icon is still set below.
            if (user.isNull("age")) {
                ageView.setText("");
            } else {
                ageView.setText(user.optString("age"));
            }

            int gender = user.optInt("gender");

            // The gender icon becomes the left drawable of the age text; the other three sides get
            // 0, meaning no drawable.
            ageView.setCompoundDrawablesWithIntrinsicBounds(AppHelper.getGenderIcon(gender), 0, 0, 0);

            int level = user.optInt("grade");

            AppHelper.setLevelBadge(levelView, level);

            diamondView.setText(user.optString("gold"));
            starView.setText(user.optString("star"));
            // A missing gameplayed falls back to 0, shown as "0".
            gamesPlayedView.setText(String.valueOf(user.optInt("gameplayed", 0)));
            regDateView.setText(user.optString("regdate"));

            lastLoginView.setText(TimeUtils.formatTime(user.optString("lastvisitdate"), itemView.getContext()));

            // Only the own profile can be edited
            if (user.optBoolean("editable", false)) {
                itemView.setClickable(true);
                avatarView.setClickable(true);
            } else {
                // When not clickable, neither the adapter's row listener nor the avatar handler
                // receives taps.
                itemView.setClickable(false);
                avatarView.setClickable(false);
            }
        }
    }
}
