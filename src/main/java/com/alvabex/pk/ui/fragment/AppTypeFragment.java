/*
 * Base for list fragments bound to one EntityType, which onCreate reads from the "ARG_APP_TYPE"
 * argument; the type is also shown in the title.
 */
package com.alvabex.pk.ui.fragment;

import android.os.Bundle;

import com.alvabex.pk.type.EntityType;

public abstract class AppTypeFragment extends BaseListFragment {

    protected EntityType appType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAppType();
    }


    protected void loadAppType() {
        int appTypeInt = getArguments().getInt("ARG_APP_TYPE");
        // The argument is an enum ordinal; a value outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException.
        appType = EntityType.values()[appTypeInt];
    }


    @Override
    public String getTitle() {
        return getClass().getSimpleName() + " - " + appType;
    }
}
