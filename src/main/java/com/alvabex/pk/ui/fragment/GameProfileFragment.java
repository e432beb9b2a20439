/*
 * Shows one game's profile page as a single list of mixed rows built from one server response. The
 * game tag comes from the hosting activity's intent in onCreate, and buildParams sends it with
 * every request. parseItems turns the JSON into adapter items section by section, in a fixed
 * order. Every section header is a HeaderItem with view type 2, and most headers are added only
 * when their section has content. On the first page, parseItems also reveals the start button that
 * onCreateView created hidden. That button launches the game, follows a download already running,
 * or starts a new one, depending on the game's state.
 */
package com.alvabex.pk.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.Game;
import com.alvabex.pk.bean.HeaderItem;
import com.alvabex.pk.bean.MenuItem;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseListAdapter;
import com.alvabex.pk.ui.adapter.NoopAdapter;
import com.alvabex.pk.ui.widget.DownloadObserverTextView;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameProfileFragment extends MultiTypeListFragment {
    // Views.
    private FrameLayout rootView;

    // Data.
    private String gameTag = null;
    /**
     * Set only by parseItems, from the "gameprofile" object. It stays null until such an object is
     * parsed, and both the start button block and the button's click handler read it.
     */
    private Game game;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the activity's intent, not from fragment arguments. If the extra is absent,
        // gameTag stays null, and null is what buildParams and the tracked events receive.
        gameTag = getActivity().getIntent().getStringExtra("gametag");

        final Map<String, String> extra = new HashMap<String, String>();
        extra.put("gametag", gameTag);
        trackEvent("gameprofile", extra);
    }
    @Override
    protected String getUrl() {
        return AppConfig.ApiUrls.gameProfileUrl;
    }
    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = super.buildParams();
        // Adds the game tag on top of whatever parameters the parent class builds.
        params.put("gametag", gameTag);

        return params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (FrameLayout) inflater.inflate(R.layout.fragment_gameprofile, container, false);

        final DownloadObserverTextView startButton
                = (DownloadObserverTextView) rootView.findViewById(R.id.app_start_button);
        // Hidden until parseItems has a parsed game to show it for; see the first-page block near
        // the end of parseItems.
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // game is set only after a successful parse; the button shows only once it is.
                if ( AppHelper.isGameReady(game)) {
                    // A ready game is launched by its tag, and no download is started.
                    AppHelper.launchGame(getActivity(), game.getGameTag());
                } else if (Analytics.isDownloading(game.getGameTag())) {
                    // A download for this tag is already under way, so the button only starts
                    // observing its existing id, with the play label.
                    startButton.observeDownload(Analytics.getDownloadId(game.getGameTag()), R.string.btn_play);
                } else {
                    // The game is neither ready nor downloading, so playGame is called. The button
                    // observes the returned id only when it is positive; zero or a negative value
                    // leaves the button as it is.
                    long downloadId = AppHelper.playGame(getActivity(), game);
                    if (downloadId > 0) {
                        startButton.observeDownload(downloadId, R.string.btn_play);
                    }
                }

                // The play event is tracked on every tap, whichever of the three branches ran.
                final Map<String, String> extra = new HashMap<String, String>();
                extra.put("gametag", gameTag);
                trackEvent("playgame", extra);
            }
        });

        return rootView;
    }

    @Override
    protected List<AdapterItem> parseItems(JSONObject jsonObject) {
        try {
            // Only status 1 builds a list. Any other status logs the server's msg and falls
            // through to return null, as does any exception thrown while parsing.
            final int status = jsonObject.optInt("status");
            if (status == 1) {
                // Set to true on every successful parse, whatever the response holds.
                hasNextPage = true;

                final List<AdapterItem> data = new ArrayList<AdapterItem>();

                // The back button sits in the activity's title bar, not in this fragment's layout.
                // This code only ever shows it and never hides it again, and it needs both the
                // view and a true "unlockback".
                View backButton = getActivity().findViewById(R.id.title_bar_btn_back);
                boolean unlockback = jsonObject.optBoolean("unlockback",false);
                if( backButton != null && unlockback){
                    backButton.setVisibility(View.VISIBLE);
                }

                // Process game info and add it to the top of the list.
                if (!jsonObject.isNull("gameprofile")) {
                    // This local shadows the game field; the field is assigned from it below
                    // through Game.fromJson.
                    JSONObject game = jsonObject.optJSONObject("gameprofile");

                    // The profile row always goes first, ahead of every other section.
                    AdapterItem profileItem = new AdapterItem();
                    profileItem.viewType = 22;
                    profileItem.data = game;
                    data.add(profileItem);

                    // Set title
                    TextView titleText = (TextView) getActivity().findViewById(R.id.title_bar_title);
                    if (titleText != null) {
                        titleText.setText(StringUtils.formatText(game.optString("gamename")) );
                    }

                    this.game = Game.fromJson(game);
                    // Stores the parsed game on the activity's intent under "game", so later
                    // readers of that intent find the parsed object and not only the tag.
                    getActivity().getIntent().putExtra("game", this.game);

                    // Praise is checked only inside the profile branch: without a "gameprofile"
                    // object, praise is skipped even when the response has it.
                    if( jsonObject.has("praise") ){
                        AdapterItem item = new AdapterItem();
                        item.viewType = 37;
                        item.data = jsonObject.optJSONObject("praise");
                        data.add(item);
                    }
                }

                // Process new players.
                if (!jsonObject.isNull("newusers")) {
                    JSONArray newUsers = jsonObject.optJSONArray("newusers");

                    // All new users go into one row that holds the whole array, unlike quests and
                    // achievements, which get one row per element.
                    if( newUsers != null && newUsers.length()> 0) {
                        HeaderItem header = new HeaderItem(R.string.header_title_newplayers);
                        AdapterItem headerItem = new AdapterItem();
                        headerItem.viewType = 2;
                        headerItem.data = header;
                        data.add(headerItem);

                        AdapterItem newUserItem = new AdapterItem();
                        newUserItem.viewType = 11;
                        newUserItem.data = newUsers;
                        data.add(newUserItem);
                    }
                }

                // Process game props.
                if (!jsonObject.isNull("game_props")) {
                    JSONArray propsData = jsonObject.optJSONArray("game_props");
                    JSONArray userPropsData = jsonObject.optJSONArray("user_game_props");
                    // A missing "user_game_props" array counts as no props of the user.
                    if( propsData.length() > 0 ){
                        HeaderItem header = new HeaderItem(R.string.header_title_prop);
                        AdapterItem headerItem = new AdapterItem();
                        headerItem.viewType = 2;
                        headerItem.data = header;
                        data.add(headerItem);

                        // Indexes the user's props by "proptag" so a row can look up the user's
                        // entry for each game prop. With duplicate tags the later entry wins; for
                        // example, two entries tagged x leave only the second one in the map.
                        Map<String, JSONObject> userPropMap = new HashMap<String, JSONObject>();
                        int userPropCount = userPropsData != null ? userPropsData.length() : 0;
                        for( int i=0; i<userPropCount; i++ ){
                            JSONObject userProp = userPropsData.optJSONObject(i);
                            userPropMap.put(userProp.optString("proptag"),userProp);
                        }

                        AdapterItem item = new AdapterItem();
                        item.viewType = 36;
                        item.data = propsData;
                        // The whole props array becomes a single row, and the lookup map travels
                        // in extra.
                        item.extra = userPropMap;
                        data.add(item);
                    }
                }

                // Process quests.
                if (!jsonObject.isNull("quests")) {
                    JSONArray quests = jsonObject.optJSONArray("quests");
                    JSONArray userQuests = jsonObject.optJSONArray("user_quests");

                    if( quests != null && quests.length() > 0){
                        HeaderItem header = new HeaderItem(R.string.header_title_quest);
                        AdapterItem headerItem = new AdapterItem();
                        headerItem.viewType = 2;
                        headerItem.data = header;
                        data.add(headerItem);

                        int questCount = quests.length();
                        for(int i=0; i<questCount; i++) {
                            AdapterItem item = new AdapterItem();
                            item.viewType = 34;
                            item.data = quests.getJSONObject(i);
                            // Every quest row carries the same whole user_quests array, which is
                            // null when that key is missing or not an array.
                            item.extra = userQuests;
                            data.add(item);
                        }
                    }

                }

                // Process achievements.
                if (!jsonObject.isNull("achievements")) {
                    JSONArray achvs = jsonObject.optJSONArray("achievements");
                    JSONArray userAchvs = jsonObject.optJSONArray("user_achievements");

                    if( achvs != null && achvs.length() > 0 ){
                        HeaderItem header = new HeaderItem(R.string.header_title_achievement);
                        AdapterItem headerItem = new AdapterItem();
                        headerItem.viewType = 2;
                        headerItem.data = header;
                        data.add(headerItem);

                        int achvCount = achvs.length();
                        for(int i=0; i<achvCount; i++) {
                            AdapterItem item = new AdapterItem();
                            item.viewType = 32;
                            item.data = achvs.getJSONObject(i);
                            // Same pattern as quests: each achievement row shares the full
                            // user_achievements array.
                            item.extra = userAchvs;
                            data.add(item);
                        }
                    }
                }

                // Process PKs.
                if (!jsonObject.isNull("playerpks")) {
                    JSONArray pks = jsonObject.optJSONArray("playerpks");

                    // The header and the row both need a non-empty array, so an empty array adds
                    // nothing to the list.
                    if( pks != null && pks.length() > 0 ){
                        HeaderItem header = new HeaderItem(R.string.header_title_pk);
                        AdapterItem headerItem = new AdapterItem();
                        headerItem.viewType = 2;
                        headerItem.data = header;
                        data.add(headerItem);
                    }

                    if( pks != null && pks.length() > 0 ) {
                        AdapterItem pkItem = new AdapterItem();
                        pkItem.viewType = 12;
                        pkItem.data = jsonObject.optJSONArray("playerpks");
                        data.add(pkItem);
                    }
                }

                // Process limitposition PKs.
                if (!jsonObject.isNull("limitpositionpks")) {
                    JSONArray pks = jsonObject.optJSONArray("limitpositionpks");

                    // Header and row are added together only for a non-empty array.
                    if( pks != null && pks.length() > 0 ){
                        HeaderItem header = new HeaderItem(R.string.header_title_positionpk);
                        AdapterItem headerItem = new AdapterItem();
                        headerItem.viewType = 2;
                        headerItem.data = header;
                        data.add(headerItem);

                        AdapterItem pkItem = new AdapterItem();
                        pkItem.viewType = 13;
                        pkItem.data = pks;
                        data.add(pkItem);
                    }
                }

                // Process limittime PKs.
                if (!jsonObject.isNull("limittimepks")) {
                    JSONArray pks = jsonObject.optJSONArray("limittimepks");

                    if( pks != null && pks.length() > 0 ){
                        HeaderItem header = new HeaderItem(R.string.header_title_timepk);
                        AdapterItem headerItem = new AdapterItem();
                        headerItem.viewType = 2;
                        headerItem.data = header;
                        data.add(headerItem);

                        AdapterItem pkItem = new AdapterItem();
                        pkItem.viewType = 14;
                        pkItem.data = jsonObject.optJSONArray("limittimepks");
                        data.add(pkItem);
                    }
                }

                // Process friend ranks.
                if (!jsonObject.isNull("friendranks")) {
                    // Unlike the other sections, this header is added whenever the key is present
                    // and non-null, even when the array is empty. An empty array then gets an
                    // invite row under the header instead of the ranks row.
                    HeaderItem header = new HeaderItem(R.string.header_title_friends);
                    AdapterItem headerItem = new AdapterItem();
                    headerItem.viewType = 2;
                    headerItem.data = header;
                    data.add(headerItem);

                    JSONArray arr = jsonObject.optJSONArray("friendranks");
                    if( arr != null && arr.length() > 0 ){
                        AdapterItem frItem = new AdapterItem();
                        frItem.viewType = 33;
                        frItem.data = arr;
                        data.add(frItem);
                    }else{
                        AdapterItem inviteItem = new AdapterItem();
                        inviteItem.viewType = 35;
                        // The invite row carries a menu item. Tapping it shares a text built from
                        // the app name and a store link for this app's package name.
                        inviteItem.data = new MenuItem(getString(R.string.gameprofile_invitefriend),new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String shareUrl = "https://play.google.com/store/apps/details?id=" + Analytics.AppContext.getPackageName();
                                String content = getString(R.string.share_content,getString(R.string.app_name),shareUrl);

                                AppHelper.shareText(getActivity(), getString(R.string.title_share), content );
                            }
                        });

                        data.add(inviteItem);
                    }
                }


                // Process blog list.
                if (!jsonObject.isNull("blogs")) {
                    JSONArray blogs = jsonObject.optJSONArray("blogs");

                    final int blogCount = blogs.length();
                    if (blogCount > 0) {
                        // This header also carries a "more" button label and the
                        // R.id.btn_all_blogs id, unlike the plain headers elsewhere.
                        HeaderItem header = new HeaderItem(R.string.main_tab_title_community,R.string.header_btn_more,R.id.btn_all_blogs);
                        AdapterItem headerItem = new AdapterItem();
                        headerItem.viewType = 2;
                        headerItem.data = header;
                        data.add(headerItem);

                        // One row per blog, in response order.
                        for (int i=0; i<blogCount; i++) {
                            final JSONObject blog = blogs.optJSONObject(i);

                            final AdapterItem item = new AdapterItem();
                            item.viewType = 25;
                            item.data = blog;

                            data.add(item);
                        }
                    }
                }

                // Process rank items.
                final JSONArray rankItems = jsonObject.optJSONArray("ranks");
                // The rank header is added only on the first page, but rank rows are added on
                // every page. For example, a later page with 5 ranks yields 5 rows and no header.
                if (isFirstPage() && rankItems != null && rankItems.length() > 0) {
                    // Add header to list.
                    HeaderItem header = new HeaderItem(R.string.header_title_rank);
                    AdapterItem headerItem = new AdapterItem();
                    headerItem.viewType = 2;
                    headerItem.data = header;
                    data.add(headerItem);
                }
                if (rankItems != null && rankItems.length() > 0) {
                    // Add rank list to list.
                    for (int i=0; i<rankItems.length(); i++) {
                        final AdapterItem item = new AdapterItem();
                        item.viewType = 26;
                        item.data = rankItems.getJSONObject(i);

                        data.add(item);
                    }
                }

                // Relies on rootView from onCreateView and on the game field set above, on this
                // parse or an earlier one.
                if ( isFirstPage() ) {
                    // Show app start button
                    final TextView startButton = (TextView) rootView.findViewById(R.id.app_start_button);
                    // Shown only once a game profile has been parsed, as there is nothing to
                    // start before.
                    if (startButton != null && game != null) {
                        // The label is chosen from the game's state before the button fades in.
                        AppHelper.setGameButtonText(startButton, game, false);
                        startButton.setVisibility(View.VISIBLE);
                        startButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.layout_alpha_in));
                    }
                }

                // Hands the raw response to the parent's hook before the list is returned.
                onParseData(jsonObject);
                Log.d(getTitle(), "Data count:" + data.size() + ",hasNextPage:" + hasNextPage);
                pageIndex = 0;

                return data;
            } else {
                final String msg = jsonObject.optString("msg");
                Log.e(getTitle(), "Parse data failed, status code:" + status + ",msg:" + msg);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
    @Override
    protected BaseListAdapter createAdapter() {
        // Assigned to the inherited adapter field before being returned, so both hold the same
        // NoopAdapter.
        adapter = new NoopAdapter();
        return adapter;
    }

}
