/*
 * Turns taps on home-screen shortcut buttons into activity launches. onClick matches the tapped
 * view's id against seven buttons and starts the player, arena, game or feed list activity. Most
 * of these launches add an int "position" extra from 1 to 3 for the target activity; a tap on any
 * other id starts nothing.
 */
package com.alvabex.pk.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.activity.ArenaListActivity;
import com.alvabex.pk.activity.GameListActivity;
import com.alvabex.pk.activity.OtherFeedListActivity;
import com.alvabex.pk.activity.PlayerListActivity;

public class HomeShortcutAdapter extends BaseItemAdapter {

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Intent intent = null;
        int vid = v.getId();
        // The online-players button opens PlayerListActivity with no extra. The coin button below
        // opens the same activity with position 2.
        if (vid == R.id.btn_all_players_online) {
            intent = new Intent(context, PlayerListActivity.class);
            context.startActivity(intent);
        } else if (vid == R.id.btn_all_player_arena) {
            // The three arena buttons share ArenaListActivity and differ only in the position
            // extra: 1, 2 or 3.
            intent = new Intent(context, ArenaListActivity.class);
            intent.putExtra("position", 1);
            context.startActivity(intent);
        } else if (vid == R.id.btn_all_games) {
            intent = new Intent(context, GameListActivity.class);
            intent.putExtra("position", 1);
            context.startActivity(intent);
        } else if (vid == R.id.btn_all_position_arena) {
            intent = new Intent(context, ArenaListActivity.class);
            intent.putExtra("position", 2);
            context.startActivity(intent);
        } else if (vid == R.id.btn_all_time_arena) {
            intent = new Intent(context, ArenaListActivity.class);
            intent.putExtra("position", 3);
            context.startActivity(intent);
        } else if (vid == R.id.btn_all_players_coin) {
            intent = new Intent(context, PlayerListActivity.class);
            intent.putExtra("position", 2);
            context.startActivity(intent);
        } else if (vid == R.id.btn_all_blogs) {
            intent = new Intent(context, OtherFeedListActivity.class);
            context.startActivity(intent);
        }
    }
}
