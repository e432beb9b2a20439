/*
 * A started service that turns the "api" and "params" extras of each start intent into a request
 * and sends it asynchronously. When the JSON reply has status 1, it shows each entry of its
 * "notification" array as a message and passes the whole reply on for ad loading. Each start stops
 * itself by its own start id once its reply arrives.
 */
package com.alvabex.pk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alvabex.Analytics;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.util.AppHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIService extends Service {

    private final static String TAG = APIService.class.getSimpleName();

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is not offered, so the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "APIService OnStartCommand");

        // The system passes a null intent when it restarts a sticky service after killing its
        // process, so there is nothing to send.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);

        String apiUrl = intent.getStringExtra("api");
        Bundle args = intent.getBundleExtra("params");

        // Every bundle entry is read as a string, and Bundle.getString gives null for a value
        // stored under another type, so such keys reach the request with null values.
        Iterator<String> keyset = args.keySet().iterator();
        Map<String, String> params = new HashMap<>();
        while (keyset.hasNext()) {
            String key = keyset.next();

            params.put(key, args.getString(key));
        }

        ParamRequest request = new ParamRequest(apiUrl);

        request.putAll(params);
        request.sendAsync(new Callbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject payload) {
                Log.d(TAG, "API Executed response: " +payload.toString());
                // The request is done, so this start no longer keeps the service running.
                stopSelf(startId);
                // optInt gives 0 when "status" is missing or not numeric, so only an explicit 1
                // counts as success.
                if(payload.optInt("status") == 1){

                    // isNull is true both for an absent key and for a JSON null.
                    if(!payload.isNull("notification")) {
                        JSONArray list = payload.optJSONArray("notification");

                        for(int i=0;i<list.length();i++){
                            // optJSONObject gives null for an entry that is not an object, and
                            // that null is passed on unchanged.
                            AppHelper.showMessageFromJson(Analytics.getContext(), list.optJSONObject(i));
                        }

                    }


                    if(!payload.isNull("ads"))
                    {
                        AppHelper.loadAds(Analytics.getContext(), null, payload);
                    }

                }
            }
        });


        // The request runs asynchronously, so the service returns before its response arrives and
        // stops itself when the response comes.
        return super.onStartCommand(intent, flags, startId);
    }
}
