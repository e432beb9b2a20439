package com.alvabex.pk.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvabex.pk.R;
import com.alvabex.pk.bean.Feed;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseItemAdapter;
import com.alvabex.pk.ui.adapter.BlankAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One community post, opened from a feed row with the post as the "entity_feed" extra (a Feed).
 * The post is drawn by the same row holder as in the feed list (view type 25), which takes a Feed
 * as its data.
 */
public class FeedProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_profile);

        findViewById(R.id.title_bar_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.title_feed_profile);

        Feed feed = getIntent().getParcelableExtra("entity_feed");
        AdapterItem item = new AdapterItem();
        item.viewType = 25;
        item.data = feed;
        List<AdapterItem> items = new ArrayList<AdapterItem>();
        items.add(item);

        RecyclerView list = (RecyclerView) findViewById(R.id.feed_profile_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        BaseItemAdapter adapter = new BlankAdapter();
        list.setAdapter(adapter);
        adapter.setItems(items);

        trackScreen();
    }

}
