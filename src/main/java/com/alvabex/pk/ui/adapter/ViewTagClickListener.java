/*
 * Routes taps on tagged views to other activities, choosing the target by the tapped view's id and
 * ignoring ids it does not list. The host context is cast to an Activity for two reasons. It lets
 * the screen forward the uid extra it was itself launched with. It also lets the wallpaper screen
 * be started for a result.
 */
package com.alvabex.pk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.parse.ParseUser;
import com.alvabex.pk.R;
import com.alvabex.pk.activity.AboutActivity;
import com.alvabex.pk.activity.ArenaListActivity;
import com.alvabex.pk.activity.ChangeWallpagerActivity;
import com.alvabex.pk.activity.FriendsActivity;
import com.alvabex.pk.activity.GameListActivity;
import com.alvabex.pk.activity.SendGiftActivity;
import com.alvabex.pk.activity.WriteRecordActivity;

public class ViewTagClickListener extends BaseItemAdapter{

    @Override
    public void onClick(View v) {

        Context context = v.getContext();
        // The cast throws ClassCastException if the tapped view's context is not an Activity.
        Activity activity = (Activity) context;


        int vid = v.getId();

        if (vid == R.id.view_tag_games) {

            Intent intent = new Intent(context, GameListActivity.class);
            // Forwards the uid this activity was launched with, so the list opens for the same
            // user; it is null if no uid extra was given.
            intent.putExtra("uid", activity.getIntent().getStringExtra("uid"));
            intent.putExtra("position", 0);
            context.startActivity(intent);

        } else if (vid == R.id.view_tag_arenaid) {

            Intent intent = new Intent(context, ArenaListActivity.class);
            intent.putExtra("position", 0);
            intent.putExtra("uid", activity.getIntent().getStringExtra("uid"));
            context.startActivity(intent);
        }  else if (vid == R.id.view_tag_friendids) {

            Intent intent = new Intent(context, FriendsActivity.class);
            // FriendsActivity serves both friends and visitors; the type extra picks which list,
            // as the next branch shows.
            intent.putExtra("type", "friends");
            intent.putExtra("uid", activity.getIntent().getStringExtra("uid"));
            context.startActivity(intent);

        } else if (vid == R.id.view_tag_visitors) {

            Intent intent = new Intent(context, FriendsActivity.class);
            intent.putExtra("type", "visitors");
            intent.putExtra("uid", activity.getIntent().getStringExtra("uid"));
            context.startActivity(intent);

        } else if (vid == R.id.btn_send_gift) {
            context.startActivity(new Intent(context, SendGiftActivity.class));
        } else if (vid == R.id.user_avatar) {
            Intent intent = new Intent(context, AboutActivity.class);
            // Unlike the tag branches, this one and the write-record branch use the signed-in
            // Parse user rather than the forwarded uid; getCurrentUser returns null when nobody is
            // signed in.
            intent.putExtra("uid", ParseUser.getCurrentUser().getObjectId());
            context.startActivity(intent);

        } else if (vid == R.id.item_image_full_width) {

            // Request code 0; the result comes back to the host activity's onActivityResult.
            activity.startActivityForResult(new Intent(context, ChangeWallpagerActivity.class), 0);

        } else if (vid == R.id.view_tag_writerecord) {
            Intent intent = new Intent(activity, WriteRecordActivity.class);
            intent.putExtra("category", "user");
            intent.putExtra("owner", ParseUser.getCurrentUser().getObjectId());
            context.startActivity(intent);
        }
    }
}
