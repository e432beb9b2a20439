package com.alvabex.pk.activity;

import android.content.Intent;
import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.ui.fragment.BaseFragment;
import com.alvabex.pk.ui.fragment.BaseListFragment;
import com.alvabex.pk.ui.fragment.UserProfileFragment;
import com.parse.ParseUser;

import org.json.JSONObject;

/**
 * A user's profile under the title bar. The "uid" extra names the user; without it the profile is
 * the signed-in user's own. UserProfileFragment reads the extra from this intent and puts the
 * user's name into the title when it loads.
 */
public class UserProfileActivity extends BaseFunctionActivity {

    @Override
    protected BaseFragment createFragment() {
        return new UserProfileFragment();
    }

    @Override
    protected void initMenu() {
        super.initMenu();
        findViewById(R.id.detail_menu_share).setVisibility(View.GONE);
        findViewById(R.id.detail_menu_collect).setVisibility(View.GONE);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.main_tab_title_me);
    }

    /**
     * Request 0 is the wallpaper grid that the profile header opens (ViewTagClickListener): the
     * chosen "wid" is saved for the signed-in user, then the profile reloads to show it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancelled pick or a result without a wid leaves the profile
        // unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null && data.getStringExtra("wid") != null) {
            ParamRequest request = new ParamRequest(AppConfig.ApiUrls.saveWallUrl);
            // The wallpaper is saved for the signed-in user, whatever uid the shown profile has.
            request.put("uid", ParseUser.getCurrentUser().getObjectId());
            request.put("wid", data.getStringExtra("wid"));
            request.send(new Callbacks.SuccessListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Only status 1 reloads the profile; any other response is dropped without a
                    // message. The fragment in the placeholder must be a BaseListFragment for the
                    // cast below.
                    if (response.optInt("status") == 1) {
                        ((BaseListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder)).refresh();
                    }
                }
            });
        }
    }

}
