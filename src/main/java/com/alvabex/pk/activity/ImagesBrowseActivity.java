/*
 * Shows an ImageBrowseFragment filling the activity's content area and passes the launching
 * intent's extras to it as arguments.
 */
package com.alvabex.pk.activity;

import android.os.Bundle;

import com.alvabex.pk.ui.fragment.BaseFragment;
import com.alvabex.pk.ui.fragment.ImageBrowseFragment;

public class ImagesBrowseActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        BaseFragment fragment = new ImageBrowseFragment();
        fragment.setArguments(getIntent().getExtras());
        // The fragment's title serves as its transaction tag.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, fragment.getTitle())
                .commit();
        trackScreen();
    }

}
