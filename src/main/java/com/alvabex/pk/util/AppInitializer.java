package com.alvabex.pk.util;

import android.content.Context;
import android.util.Log;

import com.alvabex.Analytics;
import com.alvabex.pk.bean.GiftResult;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads what the screens read later: the remote config (Analytics.getConfig), this device's
 * Parse installation (its id goes with every request) and the gift list (Analytics.gifts).
 * Runs on a worker thread once a Parse user exists; it touches no views.
 */
public class AppInitializer {
    private static final String TAG = AppInitializer.class.getSimpleName();

    /**
     * ParseConfig.get and save() block on the network, so this must stay off the main thread. Each
     * of the first two steps may fail on its own; the failure is logged and the later steps still
     * run.
     */
    public static void init(Context appContext) {
        try {
            ParseConfig.get();
        } catch (ParseException e) {
            Log.w(TAG, "Remote config not loaded", e);
        }
        try {
            ParseInstallation.getCurrentInstallation().save();
        } catch (ParseException e) {
            Log.w(TAG, "Installation not saved", e);
        }

        ParamRequest request = new ParamRequest(AppConfig.ApiUrls.getGiftsUrl);
        // getCurrentUser() is dereferenced, so a Parse user must exist before init is called.
        request.put("uid", ParseUser.getCurrentUser().getObjectId());
        request.send(new Callbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject reply) {
                JSONArray list = reply.optJSONArray("gifts");
                // A reply without "gifts" keeps the previous gift list instead of emptying it.
                if (list == null) {
                    return;
                }
                // The list is replaced as a whole, so a repeated init does not duplicate gifts.
                Analytics.gifts.clear();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    Analytics.gifts.add(new GiftResult(item.optString("gid"), item.optString("name"),
                            item.optString("image")));
                }
            }
        });
    }
}
