/*
 * Shows one feed post with its author's profile details and offers view, copy, report and delete
 * actions. bind accepts either a JSONObject, which it copies into a new Feed, or a ready Feed, and
 * stores the result in the feed field. The click listeners and popup callbacks are set once in the
 * constructor and read that field when they fire, so they act on the post last stored by bind. The
 * popup offers delete only when the signed-in Parse user wrote the post.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseUser;
import com.alvabex.pk.R;
import com.alvabex.pk.activity.FeedProfileActivity;
import com.alvabex.pk.activity.ImagesBrowseActivity;
import com.alvabex.pk.bean.Feed;
import com.alvabex.pk.bean.Image;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.popup.ReportPopup;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.view.EmoticonsTextView;
import com.alvabex.pk.view.HandyTextView;

import org.json.JSONObject;

import java.util.ArrayList;

public class FeedViewHolder extends BaseViewHolder implements ReportPopup.ActionListener {

    private View root;
    private ImageView avatar;
    private ImageView image;
    private HandyTextView time;
    private HandyTextView name;
    private EmoticonsTextView content;
    private ImageView moreButton;
    private HandyTextView commentCount;
    private ImageView vipFlag;

    /**
     * Shared between bind and the row, image, more-button and popup handlers. It stays null until
     * a bind with JSON or Feed data, and data of any other type leaves the previous post in place.
     */
    private Feed feed;

    private ReportPopup popupMenu;
    private int popupWidth;

    private ImageView countryFlag;
    private TextView ageText;
    private TextView levelText;
    private TextView diamondText;
    private TextView starText;
    private TextView gamePlayedText;

    public FeedViewHolder(View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.feed_item_layout_root);
        avatar = (ImageView) itemView.findViewById(R.id.feed_item_iv_avatar);
        time = (HandyTextView) itemView.findViewById(R.id.feed_item_htv_time);
        name = (HandyTextView) itemView.findViewById(R.id.feed_item_htv_name);
        content = (EmoticonsTextView) itemView.findViewById(R.id.feed_item_etv_content);
        image = (ImageView) itemView.findViewById(R.id.feed_item_iv_content);
        moreButton = (ImageView) itemView.findViewById(R.id.feed_item_ib_more);
        LinearLayout commentLayout = (LinearLayout) itemView.findViewById(R.id.feed_item_layout_comment);
        commentCount = (HandyTextView) itemView.findViewById(R.id.feed_item_htv_commentcount);
        vipFlag = (ImageView) itemView.findViewById(R.id.user_vip_flag);
        countryFlag = (ImageView) itemView.findViewById(R.id.image_user_country);
        ageText = (TextView) itemView.findViewById(R.id.user_age_text);
        levelText = itemView.findViewById(R.id.user_lv_text);
        diamondText = itemView.findViewById(R.id.user_diamond_num);
        starText = itemView.findViewById(R.id.user_star_num);
        gamePlayedText = itemView.findViewById(R.id.user_gameplayed_num);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, FeedProfileActivity.class);
                // The whole post goes to the profile screen as the entity_feed extra.
                intent.putExtra("entity_feed", feed);
                context.startActivity(intent);
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = (String) v.getTag(R.id.view_tag_uid);
                AppHelper.openUserProfile(v.getContext(), uid);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Image picture = new Image();
                // The image viewer gets a one-element list holding the post's image URL, resolved
                // at click time from the current feed.
                picture.imageUrl = AppHelper.resolveUrl(feed.getImage());
                ArrayList<Image> images = new ArrayList<Image>();
                images.add(picture);
                v.getContext().startActivity(new Intent(v.getContext(), ImagesBrowseActivity.class)
                        .putParcelableArrayListExtra("EXTRA_IMAGES", images));
            }
        });
        Context context = itemView.getContext();
        // 120 dp converted to pixels and truncated, e.g. 360 on a screen of density 3. The same
        // value sizes the popup and offsets its position.
        popupWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                120f, context.getResources().getDisplayMetrics());
        popupMenu = new ReportPopup(context, popupWidth, 1);
        popupMenu.setWindowLayoutMode(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setListener(this);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes a signed-in Parse user. The delete option is offered only when that
                // user's object id equals the post's author.
                if (!ParseUser.getCurrentUser().getObjectId().equals(feed.getAuthor())) {
                    popupMenu.hideDeleteOption();
                } else {
                    popupMenu.showDeleteOption();
                }
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // The popup's y is the button's screen top minus popupWidth plus 30 pixels, e.g.
                // 800 - 240 + 30 = 590 when popupWidth is 240.
                popupMenu.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                        location[1] - popupWidth + 30);
            }
        });
    }

    @Override
    public void bind(AdapterItem adapterItem, int position) {
        Object data = adapterItem.data;
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            // The JSON fields are stored through the setters shown and read back below through the
            // matching getters. For example, id goes to setLevel and becomes the blog id in
            // onDelete, vip goes to setLikeCount, and gender and age go to setHeight and setWidth.
            feed = new Feed();
            feed.setLevel(json.optInt("id"));
            feed.setTitle(json.optString("content"));
            feed.setKind(json.optInt("commentcount"));
            if (!json.isNull("image")) {
                feed.setImage(json.optString("image"));
            }
            feed.setFeedId(json.optString("date"));
            feed.setAuthor(json.optString("uid"));
            feed.setCreatedAt(json.optString("username"));
            feed.setAvatarUrl(json.optString("avatar"));
            feed.setLikeCount(json.optInt("vip", 0));
            feed.setLink(json.optString("country"));
            feed.setHeight(json.optInt("gender"));
            feed.setWidth(json.optInt("age"));
            feed.setGrade(json.optInt("grade"));
            feed.setShareCount(json.optInt("gold"));
            feed.setViewCount(json.optInt("star"));
            feed.setScore(json.optInt("gameplayed"));
        } else if (adapterItem.data instanceof Feed) {
            feed = (Feed) adapterItem.data;
        }

        if (feed != null) {
            ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(feed.getAvatarUrl()), avatar,
                    AppConfig.placeholderOptions);
            avatar.setTag(R.id.view_tag_uid, feed.getAuthor());
            time.setText(feed.getFeedId());
            name.setText(feed.getCreatedAt());
            AppHelper.setHtmlText(content, feed.getTitle());

            String contentImage = feed.getImage();
            // A null, empty or whitespace-only image hides the picture, e.g. "  " gives GONE.
            // Otherwise the resolved URL is loaded and the view is made visible again in case a
            // recycled row had hidden it.
            if (contentImage != null && !"".equals(contentImage.trim())) {
                image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(contentImage), image,
                        AppConfig.imageLoadingOptions);
            } else {
                image.setVisibility(View.GONE);
            }
            commentCount.setText(String.valueOf(feed.getKind()));

            // The vip value stored through setLikeCount shows the flag only when it equals 1; the
            // JSON default is 0.
            if (feed.getLikeCount() == 1) {
                vipFlag.setVisibility(View.VISIBLE);
            } else {
                vipFlag.setVisibility(View.GONE);
            }
            AppHelper.setCountryFlag(countryFlag, feed.getLink());
            int gender = feed.getHeight();
            // The gender value picks the icon drawn at the left of the age text.
            ageText.setCompoundDrawablesWithIntrinsicBounds(AppHelper.getGenderIcon(gender), 0, 0, 0);
            ageText.setText(String.valueOf(feed.getWidth()));
            AppHelper.setLevelBadge(levelText, feed.getGrade());
            diamondText.setText(String.valueOf(feed.getShareCount()));
            starText.setText(String.valueOf(feed.getViewCount()));
            gamePlayedText.setText(String.valueOf(feed.getScore()));
        }
    }

    @Override
    public void onCopy(View v) {
        // Copies the post text through the platform's older text-only ClipboardManager, then
        // confirms with a toast.
        String copy = feed.getTitle();
        ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(
                Context.CLIPBOARD_SERVICE);
        clipboard.setText(copy);
        AppHelper.showToast(v.getContext(), v.getContext().getString(R.string.tip_copyed));
    }

    @Override
    public void onReport(View v) {
        // The post text goes to AppHelper.submitDefaultRating, and the toast is shown as soon as
        // that call returns.
        AppHelper.submitDefaultRating(feed.getTitle());
        AppHelper.showToast(v.getContext(), v.getContext().getString(R.string.tip_reported));
    }

    @Override
    public void onDelete(View v) {
        // The context is taken before the async call so the callback can use it. The blog id is
        // the JSON id stored with setLevel. A toast appears only when the response status is 1,
        // and this method does not remove the row.
        final Context context = v.getContext();
        ParamRequest request = new ParamRequest(AppConfig.ApiUrls.delBlogUrl);
        request.put("blogid", String.valueOf(feed.getLevel()));
        request.put("uid", ParseUser.getCurrentUser().getObjectId());
        request.sendAsync(new Callbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optInt("status") == 1) {
                    AppHelper.showToast(context, context.getString(R.string.tip_blog_deleted));
                }
            }
        });
    }

}
