/*
 * Shows a list whose request URL, request parameters, size and margins all come from the
 * fragment's arguments, and whose row view types are chosen by the server. getUrl and buildParams
 * read the arguments for the request, and onCreateView sizes the root frame from them. parseItems
 * maps each element of the response's "data" array to one adapter item, with no fixed sections of
 * its own.
 */
package com.alvabex.pk.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseListAdapter;
import com.alvabex.pk.ui.adapter.BlankAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericListFragment extends MultiTypeListFragment {
    // Views.
    private FrameLayout rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getUrl() {
        Bundle extra = getArguments();
        // When any arguments are present, the URL is taken from "extra_requesturl". The generic
        // URL applies only when there are no arguments at all.
        return extra != null ? extra.getString("extra_requesturl") : AppConfig.ApiUrls.genericUrl;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = super.buildParams();

        Bundle extra = getArguments();
        // Every argument is copied into the request as its string form, including layout ones such
        // as width or margins, and it overwrites any parent parameter with the same key. For
        // example, an int 300 becomes "300".
        for(String key : extra.keySet()) {
            params.put(key,String.valueOf(extra.get(key)));
        }

        return params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (FrameLayout) inflater.inflate(R.layout.fragment_generic, container, false);

        final Bundle args = getArguments();
        final int w = args.getInt("width",FrameLayout.LayoutParams.MATCH_PARENT);
        final int h = args.getInt("height",FrameLayout.LayoutParams.MATCH_PARENT);
        // Gravity defaults to bottom when the argument is absent.
        final int gravity = args.getInt("gravity", Gravity.BOTTOM);

        // Sizes are given in dp and converted to pixels; zero, negative or missing values mean
        // match parent. For example, width 300 on a density-2 screen gives 600 px, while width 0
        // fills the parent.
        int width = w > 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,w, getResources().getDisplayMetrics()): FrameLayout.LayoutParams.MATCH_PARENT;
        int height = h > 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,h, getResources().getDisplayMetrics()): FrameLayout.LayoutParams.MATCH_PARENT;

        // Margins have no such check: each defaults to 0 dp and is converted the same way.
        int mLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, args.getInt("marginLeft", 0),
                getResources().getDisplayMetrics());
        int mRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, args.getInt("marginRight", 0),
                getResources().getDisplayMetrics());
        int mTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, args.getInt("marginTop", 0),
                getResources().getDisplayMetrics());
        int mBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, args.getInt("marginBottom", 0),
                getResources().getDisplayMetrics());

        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(width,height, gravity);
        rootParams.setMargins(mLeft,mTop,mRight,mBottom);
        rootView.setLayoutParams(rootParams);

        return rootView;
    }

    @Override
    protected List<AdapterItem> parseItems(JSONObject jsonObject) {
        try {
            final int status = jsonObject.optInt("status");
            if (status == 1) {
                // Paging follows the server's "hasNextPage" flag, which reads as false when
                // absent.
                hasNextPage = jsonObject.optBoolean("hasNextPage");
                final JSONArray items = jsonObject.optJSONArray("data");

                final List<AdapterItem> data = new ArrayList<AdapterItem>();

                if (items != null) {
                    for (int i=0; i<items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);

                        AdapterItem entityItem = new AdapterItem();
                        // The view type, data, extra and source are copied from the element's
                        // "type", "data", "userdata" and "category". A missing type gives 0 and a
                        // missing category gives an empty string.
                        entityItem.viewType = item.optInt("type");
                        entityItem.data = item.opt("data");
                        entityItem.extra = item.opt("userdata");
                        entityItem.source = item.optString("category");

                        data.add(entityItem);
                    }
                }

                onParseData(jsonObject);
                Log.d(getTitle(), "Data count:" + data.size() + ",hasNextPage:" + hasNextPage);
                pageIndex = 0;

                return data;
            } else {
                final String msg = jsonObject.optString("msg");
                Log.e(getTitle(), "Parse data failed, status code:" + status + ",msg:" + msg);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
    @Override
    protected BaseListAdapter createAdapter() {
        // Same pattern as GameProfileFragment: the BlankAdapter is kept in the inherited field and
        // also returned.
        adapter = new BlankAdapter();
        return adapter;
    }

}
