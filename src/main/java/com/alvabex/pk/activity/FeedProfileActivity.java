package com.alvabex.pk.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.alvabex.pk.R;
import com.alvabex.pk.adapter.FeedCommentListAdapter;
import com.alvabex.pk.bean.Comment;
import com.alvabex.pk.bean.Feed;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseItemAdapter;
import com.alvabex.pk.ui.adapter.BlankAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One community post, opened from a feed row with the post as the "entity_feed" extra (a Feed).
 * The post is drawn by the same row holder as in the feed list (view type 25), which takes a Feed
 * as its data. Below it the post's comments (get_comments) and a box that posts one (post_comment);
 * after a post the comments are read again, and the post's comment count follows them.
 */
public class FeedProfileActivity extends BaseActivity {

    private Feed feed;
    private BaseItemAdapter adapter;
    private List<Comment> comments = new ArrayList<Comment>();
    private FeedCommentListAdapter commentAdapter;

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

        // The activity depends on this extra: feed is used below without a null check.
        feed = getIntent().getParcelableExtra("entity_feed");
        AdapterItem item = new AdapterItem();
        // View type 25 selects the feed-row holder, which binds the Feed in data.
        item.viewType = 25;
        item.data = feed;
        List<AdapterItem> items = new ArrayList<AdapterItem>();
        items.add(item);

        RecyclerView list = (RecyclerView) findViewById(R.id.feed_profile_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlankAdapter();
        list.setAdapter(adapter);
        adapter.setItems(items);

        // The adapter shares this list, so clearing and refilling it in loadComments and then
        // notifying is enough to redraw.
        commentAdapter = new FeedCommentListAdapter(getApplication(), this, comments);
        ((ListView) findViewById(R.id.feed_profile_comments)).setAdapter(commentAdapter);
        final EditText input = (EditText) findViewById(R.id.feed_profile_comment_input);
        findViewById(R.id.feed_profile_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                ParamRequest request = new ParamRequest(AppConfig.ApiUrls.postCommentUrl);
                // Needs a signed-in user; getCurrentUser() is used without a null check.
                request.put("uid", ParseUser.getCurrentUser().getObjectId());
                // The post's id is the JSON "id", kept in level (see FeedViewHolder.bind).
                request.put("blogid", String.valueOf(feed.getLevel()));
                request.put("content", text);
                request.sendAsync(new Callbacks.SuccessListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response.optInt("status") == 1) {
                            // The box is cleared only when the server accepts the comment, so the
                            // text stays for another try.
                            input.setText("");
                            loadComments();
                        }
                    }
                });
            }
        });
        // The first load of the comments.
        loadComments();

        trackScreen();
    }

    private void loadComments() {
        ParamRequest request = new ParamRequest(AppConfig.ApiUrls.getCommentsUrl);
        request.put("blogid", String.valueOf(feed.getLevel()));
        request.put("uid", ParseUser.getCurrentUser().getObjectId());
        request.sendAsync(new Callbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optInt("status") != 1) {
                    return;
                }
                JSONArray array = response.optJSONArray("data");
                // Cleared only after a reply with status 1, so a failed reload keeps the comments
                // already shown.
                comments.clear();
                for (int i = 0; i < array.length(); i++) {
                    comments.add(Comment.fromJson(array.optJSONObject(i)));
                }
                commentAdapter.notifyDataSetChanged();
                // The row's comment count (kind, see FeedViewHolder.bind) follows the list.
                feed.setKind(comments.size());
                // Redraws the post row so it shows the new count.
                adapter.notifyDataSetChanged();
            }
        });
    }

}
