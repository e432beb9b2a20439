/*
 * Tells the shared app list which entity kind to list: games.
 */
package com.alvabex.pk.ui.fragment;

import com.alvabex.pk.type.EntityType;

public class GameListFragment extends AppListFragment {
    @Override
    public EntityType getAppType() {
        return EntityType.GAME;
    }
}
