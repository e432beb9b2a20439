/*
 * Lets the user send one chosen gift with a short message to a set of friends. The friend
 * selection lives in the shared map Analytics.selectedFriends. The launching intent may seed one
 * friend into it, refreshFriends rebuilds the avatar row from it after onCreate and after
 * SelectFriendsActivity returns OK, and onDestroy empties it. A gift returned by
 * SelectGiftActivity sets giftSelected and tags addGiftButton with its id. The send click reads
 * that tag, the friend-id tag that refreshFriends leaves on friendsList, and the message text,
 * then posts them. A status of 1 closes the screen; any other status shows the server's message.
 */
package com.alvabex.pk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseUser;
import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.GiftResult;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.PinyinConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SendGiftActivity extends KXActivity {

    private ImageView cancelButton;
    private ImageView sendButton;
    private LinearLayout friendsList;
    private EditText messageInput;
    private ImageView messageLine1;
    private ImageView messageLine2;
    private ImageView addGiftButton;
    /**
     * Set to true only when SelectGiftActivity returns RESULT_OK and never reset, so after the
     * first gift choice every send click posts.
     */
    private boolean giftSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendgift_activity);
        bindViews();
        setListeners();
        // Must run after bindViews, because it touches the message underlines and friendsList and
        // calls refreshFriends, which sets the friend-id tag the send click reads.
        loadIntentData();
        trackScreen();
    }

    private void bindViews()
    {
        cancelButton = (ImageView) findViewById(R.id.sendgift_cancel);
        sendButton = (ImageView) findViewById(R.id.sendgift_handsel);
        friendsList = (LinearLayout) findViewById(R.id.sendgift_friends_list);
        messageInput = (EditText) findViewById(R.id.sendgift_message);
        messageLine1 = (ImageView) findViewById(R.id.sendgift_message_line1);
        messageLine2 = (ImageView) findViewById(R.id.sendgift_message_line2);
        addGiftButton = (ImageView) findViewById(R.id.sendgift_add_gift);
    }

    private void setListeners(){
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SendGiftActivity.this.finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Without a chosen gift, nothing is posted and a toast asks for a gift instead.
                if(giftSelected)
                {
                    String giftId = (String) addGiftButton.getTag(R.id.view_tag_gift);
                    // The tag is set by refreshFriends during onCreate, so here it is a list that
                    // may be empty; join then gives an empty string, and ids ["a","b"] give "a,b".
                    List<String> friendIds = (List<String>) friendsList.getTag(R.id.view_tag_friendids);
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("uid", ParseUser.getCurrentUser().getObjectId());
                    params.put("gid", giftId);
                    params.put("fids", TextUtils.join(",", friendIds));
                    params.put("message", messageInput.getText().toString());

                    Analytics.post(AppConfig.ApiUrls.sendGiftUrl,
                        params,
                        new Callbacks.SuccessListener<JSONObject>() {
                            @Override
                            public void onSuccess(final JSONObject response) {
                                // Only status 1 counts as sent; the toast is shown before finish
                                // so it outlives the screen.
                                if(response.optInt("status")==1)
                                {
                                    Toast.makeText(SendGiftActivity.this, R.string.tip_gift_sent, Toast.LENGTH_SHORT).show();
                                    SendGiftActivity.this.finish();
                                }
                                else
                                {
                                    // On any other status the server's "message" field is read as
                                    // a JSON object and handed to AppHelper.showMessage.
                                    AppHelper.showMessage(SendGiftActivity.this, response.optJSONObject("message"));
                                }
                            }
                        }
                    );
                }
                else
                {
                    AppHelper.showToast(SendGiftActivity.this, getString(R.string.tip_nogift_select));
                }
            }
        });
        messageInput.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tracks the laid-out line count of the message: one line hides the second
                // underline and two lines show it. Counts of three or more hit no case and leave
                // it as it was.
                switch (messageInput.getLineCount())
                {
                    case 1:
                        messageLine2.setVisibility(View.GONE);
                        break;
                    case 2:
                        messageLine2.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        friendsList.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Request code 6 is matched in onActivityResult, which rebuilds the avatar row.
                startActivityForResult(new Intent(SendGiftActivity.this, SelectFriendsActivity.class), 6);
            }
        });
        addGiftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 5 is matched in onActivityResult, which stores the chosen gift.
                startActivityForResult(new Intent(SendGiftActivity.this, SelectGiftActivity.class), 5);
            }
        });
    }

    private void loadIntentData() {

        // Starting state is a single underline; onTextChanged shows the second one once the text
        // wraps.
        messageLine1.setVisibility(View.VISIBLE);
        messageLine2.setVisibility(View.GONE);

        String defaultFriendUserId = getIntent().getStringExtra("uid");
        String defaultFriendUserName = getIntent().getStringExtra("username");
        String defaultFriendUserAvatar = getIntent().getStringExtra("avatar");
        Map<String,String> defaultFriend = new HashMap<String, String>();
        // A friend is seeded only when the intent carries a "uid" extra. Name and avatar may be
        // null, and String.valueOf turns a null avatar into the text "null".
        if(defaultFriendUserId != null)
        {
            defaultFriend.put("uid", defaultFriendUserId);
            defaultFriend.put("name", defaultFriendUserName);
            defaultFriend.put("avatar", String.valueOf(defaultFriendUserAvatar));
            // Keyed by uid, so opening again for the same friend replaces the entry instead of
            // adding a duplicate.
            Analytics.selectedFriends.put(defaultFriendUserId, defaultFriend);
        }
        refreshFriends();
    }

    private void refreshFriends() {

        // Clears the row and builds it again from the map, so repeated calls never duplicate
        // avatars.
        friendsList.removeAllViews();
        List<String> friendIds = new ArrayList<String>();

        for (Map.Entry<String,Map<String,String>> entry : Analytics.selectedFriends.entrySet()) {
            ImageView imageView = createFriendAvatar();
            Map<String,String> friend = entry.getValue();
            ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(friend.get("avatar")), imageView, AppConfig.placeholderOptions);
            friendsList.addView(imageView);
            friendsList.invalidate();
            friendIds.add(friend.get("uid"));
        }

        // Overwrites the id list the send click joins into the "fids" parameter.
        friendsList.setTag(R.id.view_tag_friendids, friendIds);

        // The add icon always goes last, after every friend avatar, and adds no id to the list.
        ImageView imageView = createFriendAvatar();
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gifts_add));
        friendsList.addView(imageView);
        friendsList.invalidate();
    }

    private ImageView createFriendAvatar() {
        ImageView imageView = new ImageView(SendGiftActivity.this);
        // Converts 30dp to pixels for the current screen; at density 2.0 this gives 60 px square.
        int size = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(size,size));
        // Padding is given in raw pixels, not dp, so it does not scale with density.
        imageView.setPadding(4, 4, 4, 4);
        return imageView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            case 5:
            {
                if(resultCode == Activity.RESULT_OK)
                {
                    giftSelected = true;
                    // With RESULT_OK the returned intent is expected to carry a GiftResult under
                    // "result".
                    GiftResult giftResult = data.getParcelableExtra("result");
                    addGiftButton.setTag(R.id.view_tag_gift, giftResult.getGiftId());
                    ImageLoader.getInstance().displayImage(AppHelper.getGiftUrl(giftResult.getGiftId()), addGiftButton, AppConfig.placeholderOptions);
                    // Replaces whatever the user typed with PinyinConverter's output for the
                    // gift's image field.
                    messageInput.setText(new PinyinConverter(app).toPinyin(giftResult.getGiftImage()));
                }
                break;
            }
            case 6:
            {
                if(resultCode == Activity.RESULT_OK)
                {
                    // Only an OK result rebuilds the row; a cancel keeps the avatars already
                    // shown.
                    refreshFriends();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Empties the shared selection so the next gift screen starts from just its own intent's
        // friend.
        Analytics.selectedFriends.clear();
    }

}
