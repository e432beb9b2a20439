/*
 * Supplies the tabs of a list screen for one EntityType. The constructor loads that type's tab
 * titles, and getItem builds an ItemListFragment per tab. Each fragment gets a Bundle with the
 * type's ordinal, a request URL formed from an AppConfig base URL and a query, a row layout id and
 * a list type number. For games and arenas, the first tab can be narrowed to one user by a uid
 * extra from the launching activity's Intent.
 */
package com.alvabex.pk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.type.EntityType;
import com.alvabex.pk.ui.fragment.AppTypeFragment;
import com.alvabex.pk.ui.fragment.ItemListFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private EntityType tabType;
    private String[] tabTitles;
    /**
     * Stays null unless a game or arena screen was launched with a uid extra; getItem then adds
     * that uid to the first tab's URL.
     */
    private String launchUid = null;

    public TabPagerAdapter(Context context, FragmentManager fm, EntityType type) {
        super(fm);
        tabType = type;
        // Only these three types load a title array; any other type leaves tabTitles null.
        if (tabType == EntityType.PLAYER) {
            tabTitles = context.getResources().getStringArray(R.array.player_tab_titles);
        } else if (tabType == EntityType.GAME) {
            // This cast requires the context to be an Activity for game and arena tabs, while a
            // player adapter accepts any Context.
            Intent intent = ((Activity) context).getIntent();
            launchUid = intent.getStringExtra("uid");
            tabTitles = context.getResources().getStringArray(R.array.games_tab_titles);
        } else if (tabType == EntityType.ARENA) {
            Intent intent = ((Activity) context).getIntent();
            launchUid = intent.getStringExtra("uid");
            tabTitles = context.getResources().getStringArray(R.array.arenas_tab_titles);
        } else if (tabType == EntityType.SHOPITEM) {

        }
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args;
        AppTypeFragment fragment;

        args = new Bundle();
        // The type is stored by ordinal, so reordering the EntityType constants changes the value
        // a fragment receives.
        args.putInt("ARG_APP_TYPE", tabType.ordinal());
        if (tabType == EntityType.PLAYER) {
            // The four player tabs differ only in the query value (online, exp, coin or star); all
            // use the player row layout and list type 17.
            switch (position) {
                case 0:
                    fragment = new ItemListFragment();
                    args.putString("extra_requesturl", AppConfig.ApiUrls.playerListUrl + "?q=online");
                    args.putInt("extra_layoutid", R.layout.list_item_player);
                    args.putInt("extra_listtype", 17);
                    fragment.setArguments(args);
                    return fragment;
                case 1:
                    fragment = new ItemListFragment();
                    args.putString("extra_requesturl", AppConfig.ApiUrls.playerListUrl + "?q=exp");
                    args.putInt("extra_layoutid", R.layout.list_item_player);
                    args.putInt("extra_listtype", 17);
                    fragment.setArguments(args);
                    return fragment;
                case 2:
                    fragment = new ItemListFragment();
                    args.putString("extra_requesturl", AppConfig.ApiUrls.playerListUrl + "?q=coin");
                    args.putInt("extra_layoutid", R.layout.list_item_player);
                    args.putInt("extra_listtype", 17);
                    fragment.setArguments(args);
                    return fragment;
                case 3:
                    fragment = new ItemListFragment();
                    args.putString("extra_requesturl", AppConfig.ApiUrls.playerListUrl + "?q=star");
                    args.putInt("extra_layoutid", R.layout.list_item_player);
                    args.putInt("extra_listtype", 17);
                    fragment.setArguments(args);
                    return fragment;
                default:
                    break;
            }

        } else if (tabType == EntityType.GAME) {
            switch (position) {
                case 0:
                    fragment = new ItemListFragment();
                    // Example: launched with uid u1, this tab requests gameListUrl + ?q=my&uid=u1;
                    // without a uid, just ?q=my.
                    if (launchUid != null)
                        args.putString("extra_requesturl", AppConfig.ApiUrls.gameListUrl + "?q=my&uid=" + launchUid);
                    else
                        args.putString("extra_requesturl", AppConfig.ApiUrls.gameListUrl + "?q=my");
                    args.putInt("extra_layoutid", R.layout.list_item_game);
                    args.putInt("extra_listtype", 18);
                    fragment.setArguments(args);
                    return fragment;
                case 1:
                    fragment = new ItemListFragment();
                    args.putString("extra_requesturl", AppConfig.ApiUrls.gameListUrl + "?q=all");
                    args.putInt("extra_layoutid", R.layout.list_item_game);
                    args.putInt("extra_listtype", 18);
                    fragment.setArguments(args);
                    return fragment;
                default:
                    break;
            }

        } else if (tabType == EntityType.ARENA) {
            // Arena tabs vary layout and list type as well as query. The first tab uses list type
            // 38, while the pk tab uses 19, though both share one layout.
            switch (position) {
                case 0:
                    fragment = new ItemListFragment();
                    if (launchUid != null)
                        args.putString("extra_requesturl", AppConfig.ApiUrls.arenaListUrl + "?q=my&uid=" + launchUid);
                    else
                        args.putString("extra_requesturl", AppConfig.ApiUrls.arenaListUrl + "?q=my");
                    args.putInt("extra_layoutid", R.layout.list_item_arena_player_in_card);
                    args.putInt("extra_listtype", 38);
                    fragment.setArguments(args);
                    return fragment;
                case 1:
                    fragment = new ItemListFragment();
                    args.putString("extra_requesturl", AppConfig.ApiUrls.arenaListUrl + "?q=pk");
                    args.putInt("extra_layoutid", R.layout.list_item_arena_player_in_card);
                    args.putInt("extra_listtype", 19);
                    fragment.setArguments(args);
                    return fragment;
                case 2:
                    fragment = new ItemListFragment();
                    args.putString("extra_requesturl", AppConfig.ApiUrls.arenaListUrl + "?q=limitposition");
                    args.putInt("extra_layoutid", R.layout.list_item_arena_position_in_card);
                    args.putInt("extra_listtype", 20);
                    fragment.setArguments(args);
                    return fragment;
                case 3:
                    fragment = new ItemListFragment();
                    args.putString("extra_requesturl", AppConfig.ApiUrls.arenaListUrl + "?q=limittime");
                    args.putInt("extra_layoutid", R.layout.list_item_arena_time_in_card);
                    args.putInt("extra_listtype", 21);
                    fragment.setArguments(args);
                    return fragment;
                default:
                    break;

            }
        } else if (tabType == EntityType.SHOPITEM) {
            // This branch ignores position and builds the same fragment for any tab.
            fragment = new ItemListFragment();
            args.putString("extra_requesturl", AppConfig.ApiUrls.playerListUrl + "?q=coin");
            args.putInt("extra_layoutid", R.layout.list_item_player);
            args.putInt("extra_listtype", 17);
            fragment.setArguments(args);
            return fragment;

        }
        // Reached for any position without a case above, such as position 4 on a player screen.
        return null;
    }

    @Override
    public int getCount() {
        // A type with no title array, such as SHOPITEM, gives zero pages.
        return tabTitles == null ? 0 : tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read straight from the array by position, so an index past its end throws.
        return tabTitles == null ? "" : tabTitles[position];
    }

}
