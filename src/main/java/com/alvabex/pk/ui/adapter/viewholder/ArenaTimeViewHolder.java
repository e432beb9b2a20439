/*
 * Binds one arena entry, held as a JSON object, to a card row showing the game icon, cleaned game
 * name, reward pot, entry, try count, score and a closing countdown. The constructor looks up
 * every view once. It also wires the card click, which reads back the arena id that bind stores on
 * the card and opens the tournament for it. Bind therefore has to run before the card can be
 * clicked, because the click handler unboxes that tag.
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
import com.alvabex.pk.ui.widget.TimeCountDownView;
import com.alvabex.pk.ui.widget.dynamic.DynamicImageView;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ArenaTimeViewHolder extends BaseViewHolder implements View.OnClickListener{

    public View card;
    public ImageView iconView ;
     public DynamicImageView moreButton ;
    //游戏名
    public TextView nameText ;
    //奖池
    public TextView potText ;
    public TextView entryText ;
    public TextView tryText ;
    public TextView scoreText ;
    /**
     * Countdown widget; bind starts it from the entry's remaining time.
     */
    public TimeCountDownView closeTime ;

	public ArenaTimeViewHolder(View itemView, BaseItemAdapter mAdapter) {
        super(itemView);

        // Every lookup below searches this row's own layout, so each holder keeps its own set of
        // views.
        card = itemView.findViewById(R.id.app_item_no_shadow);
        iconView = (ImageView) itemView.findViewById(R.id.list_item_app_icon) ;
        moreButton = (DynamicImageView) itemView.findViewById(R.id.item_more) ;
        nameText = (TextView) itemView.findViewById(R.id.list_item_app_name) ;
        potText = (TextView) itemView.findViewById(R.id.arena_pot) ;
        entryText = (TextView) itemView.findViewById(R.id.arena_entry) ;
        tryText = (TextView) itemView.findViewById(R.id.arena_try) ;
        scoreText = (TextView) itemView.findViewById(R.id.list_item_score) ;
        closeTime = (TimeCountDownView)itemView.findViewById(R.id.arena_closetime);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is an Integer put there by bind through optInt, so a missing "arenaid"
                // arrives here as 0. Before the first bind the tag is absent, and the cast to int
                // cannot succeed.
                int arenaid= (Integer)view.getTag(R.id.view_tag_arenaid);
                AppHelper.openTournament(view.getContext(),arenaid);
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getContext();
    }

    @Override
	public void bind(AdapterItem item,int position) {

        if(item.data != null) {

            JSONObject itemJSON = (JSONObject) item.data ;

            try {
                // Stored on the card so that the click listener above knows which arena to open.
                card.setTag(R.id.view_tag_arenaid,itemJSON.optInt("arenaid"));
                // getString, here and on the next three lines, throws JSONException when its key
                // is missing. The catch then ends this bind, and every field after the failing one
                // keeps the text it had before.
                ImageLoader.getInstance().displayImage(AppHelper.getGameIconUrl(itemJSON.getString("gametag")), iconView,
                        AppConfig.placeholderOptions);
                nameText.setText(StringUtils.clean(itemJSON.getString("gamename")));
                potText.setText(itemJSON.getString("reward"));
                entryText.setText(itemJSON.getString("entry"));
                // Unlike the string fields above, trynum and score fall back to 0. A missing try
                // count therefore shows "0".
                tryText.setText(String.valueOf(itemJSON.optInt("trynum",0)));
                scoreText.setText(String.valueOf(itemJSON.optInt("score",0)));
                // remaintime is multiplied by 1000 before it is handed to the countdown, so 90
                // becomes 90000. A missing value gives 0.
                long closetime = itemJSON.optLong("remaintime") ;
                closeTime.setStartTime(closetime*1000);

            }catch(JSONException e) {
                e.printStackTrace();
            }
        }

	}
}
