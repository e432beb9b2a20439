/*
 * Tabbed app list fixed to the ARENA entity type.
 */
package com.alvabex.pk.ui.fragment;

import com.alvabex.pk.type.EntityType;

public class ArenaFragment extends AppListFragment {
    @Override
    public EntityType getAppType() {
        return EntityType.ARENA;
    }
}
