/*
 * Binds one arena row from a JSON object, showing the game icon and name, prize pot, entry, tries,
 * score and filled positions. bind stores the arenaid as a tag on the row. A tap reads that tag
 * back to open that tournament, so it targets the arena most recently bound to this holder.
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
import com.alvabex.pk.ui.widget.dynamic.DynamicImageView;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StringUtils;

import org.json.JSONObject;

public class ArenaViewHolder extends BaseViewHolder implements View.OnClickListener {
    public View rootView;
    public ImageView icon;
    public DynamicImageView moreButton;
    public TextView appName;

    public TextView potText;
    public TextView scoreText;
    public TextView entryText;
    public TextView tryText;
    public TextView positionText;

    public ArenaViewHolder(View v, BaseItemAdapter adapter) {
        super(v);
        // All views are found inside the passed view; the clickable root is the app_item_no_shadow
        // child, not v itself.
        rootView = v.findViewById(R.id.app_item_no_shadow);
        icon = (ImageView) v.findViewById(R.id.list_item_app_icon);
        moreButton = (DynamicImageView) v.findViewById(R.id.item_more);
        appName = (TextView) v.findViewById(R.id.list_item_app_name);

        potText = (TextView) v.findViewById(R.id.arena_pot);
        entryText = (TextView) v.findViewById(R.id.arena_entry);
        tryText = (TextView) v.findViewById(R.id.arena_try);
        scoreText = (TextView) v.findViewById(R.id.list_item_score);
        positionText =  (TextView) v.findViewById(R.id.arena_position) ;

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured in the constructor, since bind rewrites
                // the tag each time the holder is reused; it is null until bind has run.
                Integer arenaid = (Integer) rootView.getTag(R.id.view_tag_arenaid);
                AppHelper.openTournament(v.getContext(), arenaid);
            }
        });
    }

    @Override
    public void bind(AdapterItem item, int position) {
        if (item.data != null) {
            JSONObject arena = (JSONObject) item.data;
            // optInt gives 0 when arenaid is missing, so such a row opens arena 0.
            rootView.setTag(R.id.view_tag_arenaid, arena.optInt("arenaid"));

            ImageLoader.getInstance().displayImage(AppHelper.getGameIconUrl(arena.optString("gametag")), icon, AppConfig.placeholderOptions);
            appName.setText(StringUtils.toDisplayText(arena.optString("gamename")));

            potText.setText(arena.optString("reward"));
            entryText.setText(arena.optString("entry"));
            // Tries and score are numbers with 0 as the fallback, while pot and entry show the raw
            // strings, empty when absent.
            tryText.setText(String.valueOf(arena.optInt("trynum", 0)));
            scoreText.setText(String.valueOf(arena.optInt("score", 0)));
            // Shown as filled over limit, e.g. num 7 and limitposition 20 gives "7/20"; a missing
            // field leaves that side empty.
            positionText.setText(arena.optString("num") + "/" + arena.optString("limitposition"));
        }
    }

    @Override
    public void onClick(View v) {
        v.getContext();
    }
}
