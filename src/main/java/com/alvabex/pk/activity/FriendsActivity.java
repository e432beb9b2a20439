package com.alvabex.pk.activity;

import android.os.Bundle;
import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.type.EntityType;
import com.alvabex.pk.ui.fragment.BaseFragment;
import com.alvabex.pk.ui.fragment.ItemListFragment;

/**
 * A user's friends ("type" = "friends") or visitors ("type" = "visitors") as a player list. The
 * "uid" extra names the user; without it the server lists the signed-in user's own.
 */
public class FriendsActivity extends BaseFunctionActivity {

    @Override
    protected BaseFragment createFragment() {
        // Null when no user is named; the URL then has no query.
        String uid = getIntent().getStringExtra("uid");
        String url = isVisitors() ? AppConfig.ApiUrls.getVisitorUrl : AppConfig.ApiUrls.getBuddyUrl;
        Bundle args = new Bundle();
        args.putInt("ARG_APP_TYPE", EntityType.PLAYER.ordinal());
        // The same form as the "my" tabs of TabPagerAdapter: another user's id goes in the query.
        args.putString("extra_requesturl", uid != null ? url + "?uid=" + uid : url);
        args.putInt("extra_layoutid", R.layout.list_item_player);
        args.putInt("extra_listtype", 17);
        ItemListFragment fragment = new ItemListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initMenu() {
        super.initMenu();
        // Share and collect are hidden for this list.
        findViewById(R.id.detail_menu_share).setVisibility(View.GONE);
        findViewById(R.id.detail_menu_collect).setVisibility(View.GONE);
    }

    @Override
    protected String getTitleText() {
        return getString(isVisitors() ? R.string.header_title_visitors : R.string.header_title_friends);
    }

    private boolean isVisitors() {
        // A missing or unknown type shows friends.
        return "visitors".equals(getIntent().getStringExtra("type"));
    }

}
