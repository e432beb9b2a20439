/*
 * Lists entities of type PLAYER and leaves all loading to AppListFragment.
 */
package com.alvabex.pk.ui.fragment;

import com.alvabex.pk.type.EntityType;

public class PlayerFragment extends AppListFragment {

    @Override public EntityType getAppType() {
        return EntityType.PLAYER;
    }

}
