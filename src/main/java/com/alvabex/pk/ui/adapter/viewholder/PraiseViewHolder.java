/*
 * Shows a game's praise and tread vote counts as a bar split by weight, with voter avatars, and
 * lets the signed-in user vote. bind hands the detail JSON to bindDetail, which caches counts, the
 * user's choice and the gametag in fields. A tap on either side sends the choice and that gametag
 * to the praise endpoint. A successful response goes back through bindDetail to redraw the row.
 * Avatar views carry uid tags that one shared listener reads to open the tapped voter's profile.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseUser;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.ImageFlipAnimator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PraiseViewHolder extends BaseViewHolder implements View.OnClickListener {

    private TextView praiseText;
    private TextView treadText;
    private ImageView praiseIcon;
    private ImageView treadIcon;

    private View praiseView;
    private View treadView;
    private ImageView praiseUserIcon;
    private ImageView treadUserIcon;

    /**
     * Taken from the item view at construction and used to resolve colours in bindDetail.
     */
    private Context context;

    /**
     * Holds the gametag from the last bindDetail; onClick sends it with each vote.
     */
    private String gameTag;

    private int praiseCount = 0;
    private int treadCount = 0;
    private int myChoice = 0;   // 0:nothing; 1:praise; 2:treat

    public PraiseViewHolder(View v) {
        super(v);

        context = v.getContext();

        // The row's own layout id is replaced here, so a lookup by that layout id no longer finds
        // it.
        v.setId(R.id.item_image_full_width);
        v.setTag(R.id.view_tag_is_full_width, true);

        praiseText = (TextView) v.findViewById(R.id.detail_app_praise);
        treadText = (TextView) v.findViewById(R.id.detail_app_tread);

        praiseIcon = (ImageView) v.findViewById(R.id.detail_app_praise_icon);
        treadIcon = (ImageView) v.findViewById(R.id.detail_app_treat_icon);

        praiseView = v.findViewById(R.id.detail_app_praise_view);
        praiseView.setOnClickListener(this);
        // The view_tag_praise value is the choice onClick sends: 1 for praise, 2 for tread,
        // matching the myChoice codes.
        praiseView.setTag(R.id.view_tag_praise, 1);
        treadView = v.findViewById(R.id.detail_app_treat_view);
        treadView.setOnClickListener(this);
        treadView.setTag(R.id.view_tag_praise, 2);

        praiseUserIcon = (ImageView) v.findViewById(R.id.praise_user_1);
        treadUserIcon = (ImageView) v.findViewById(R.id.tread_user_1);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 0 marks a single voter whose uid is stored directly; type 1 marks a
                // flipping avatar list, where view_tag_index selects from the uids array.
                int type = (int) v.getTag(R.id.view_tag_type);
                if (type == 0) {
                    String uid = (String) v.getTag(R.id.view_tag_uid);
                    AppHelper.openUserProfile(v.getContext(), uid);
                    return;
                }

                String[] uids = (String[])v.getTag(R.id.view_tag_uids);
                int index = (int) v.getTag(R.id.view_tag_index);
                String uid = uids[index];

                AppHelper.openUserProfile(v.getContext(), uid);
            }
        };
        praiseUserIcon.setOnClickListener(listener);
        treadUserIcon.setOnClickListener(listener);

    }

    @Override
    public void bind(AdapterItem item, int position) {
        if (item == null || item.data == null) {
            return ;
        }

        bindDetail((JSONObject) item.data);
    }


    private void showUsers(JSONObject detail, String key, ImageView view) {
        // isNull is true both for an absent key and for JSON null; either hides the avatar.
        if (!detail.isNull(key)) {
            view.setVisibility(View.VISIBLE);

            JSONArray users = detail.optJSONArray(key);

            // Two or more voters: avatars flip about axis 1 every 6000 ms, without end.
            if (users.length() > 1) {  // 多个用户图片翻转
                
                // Avatars and uids share indexes, so position i in the flip sequence belongs to
                // uids[i].
                String[] avatars = new String[users.length()];
                String[] uids = new String[users.length()];
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.optJSONObject(i);
                    String uid = user.optString("uid");
                    String avatar = user.optString("avatar");

                    avatars[i] = AppHelper.resolveUrl(avatar);
                    uids[i] = uid;
                }

                view.setTag(R.id.view_tag_type, 1);
                view.setTag(R.id.view_tag_uids, uids);

                new ImageFlipAnimator().setImages(avatars).setRotationAxis(1).setDuration(6000L).setInterpolatorType(0).setRepeatCount(ValueAnimator.INFINITE).start(view);

            } else if (users.length() == 1) {
                JSONObject user = users.optJSONObject(0);
                String uid = user.optString("uid");
                String avatar = user.optString("avatar");

                // The type tag tells the shared listener which tag holds the uid.
                view.setTag(R.id.view_tag_type, 0);
                view.setTag(R.id.view_tag_uid, uid);
                ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(avatar), view, AppConfig.loadingOptions);
            } else {
                // An empty array hides the avatar just as a missing key does.
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void bindDetail(JSONObject d) {
        // All four fields fall back when absent: counts and choice to 0, gametag to an empty
        // string.
        praiseCount = d.optInt("praise", 0);
        treadCount = d.optInt("tread", 0);
        myChoice = d.optInt("me", 0);
        gameTag = d.optString("gametag");

        showUsers(d, "praise_user", praiseUserIcon);
        showUsers(d, "tread_user", treadUserIcon);

        praiseText.setText(String.valueOf(praiseCount));
        treadText.setText(String.valueOf(treadCount));

        // The weights divide the bar by vote count, e.g. 3 praises to 1 tread gives a 3:1 split. A
        // zero count takes the layout's weight of 1.
        if (praiseCount > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) praiseView.getLayoutParams();
            params.weight = praiseCount;
            
        } else {
            ((LinearLayout.LayoutParams) praiseView.getLayoutParams()).weight = 1;
        }
        if (treadCount > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) treadView.getLayoutParams();
            params.weight = treadCount;
        } else {
            ((LinearLayout.LayoutParams) treadView.getLayoutParams()).weight = 1;
        }

        // Each side shows its selected image and colour only when myChoice names it; a choice of 0
        // leaves both plain.
        praiseIcon.setImageResource(myChoice == 1 ? R.drawable.app_score_praise_selected : R.drawable.app_score_praise);
        treadIcon.setImageResource(myChoice == 2 ? R.drawable.app_score_tread_selected : R.drawable.app_score_tread);
        praiseText.setTextColor(context.getResources().getColor(myChoice == 1 ? R.color.detail_praise_selected : R.color.detail_praise_color));
        treadText.setTextColor(context.getResources().getColor(myChoice == 2 ? R.color.detail_tread_selected : R.color.detail_tread_color));
    }

    @Override
    public void onClick(View v) {
        // The constructor's tag says which side was tapped; it is sent as the praise parameter in
        // string form.
        final int choice = (Integer) v.getTag(R.id.view_tag_praise);

        ParamRequest request = new ParamRequest(AppConfig.ApiUrls.praiseUrl);
        // Needs a signed-in Parse user; getCurrentUser returns null otherwise.
        request.put("uid", ParseUser.getCurrentUser().getObjectId());
        request.put("praise", String.valueOf(choice));
        request.put("gametag", gameTag);

        request.send(new Callbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only status 1 changes the row. The response is read as a detail object, so
                // counts, avatars, weights and the highlighted choice are refreshed from it. Any
                // other status leaves the row as it was.
                int status = response.optInt("status", 0);
                if (status == 1) {
                    bindDetail(response);
                    itemView.invalidate();
                }
            }
        });
    }
}
