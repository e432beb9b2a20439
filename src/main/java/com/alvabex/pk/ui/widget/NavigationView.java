package com.alvabex.pk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvabex.pk.R;
import com.alvabex.pk.activity.ArenaListActivity;
import com.alvabex.pk.activity.GameListActivity;
import com.alvabex.pk.activity.PlayerListActivity;
import com.alvabex.pk.activity.UserProfileActivity;
import com.alvabex.pk.util.AppHelper;

/**
 * Row of the home nav buttons shown in the list under the profile: the same entries, in the same
 * order, as MainActivity's title-bar nav bar, which takes over once this row scrolls away.
 */
public class NavigationView extends LinearLayout {

    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the container id from the constructor; a missing id is -1 and matches
            // no branch.
            int id = (Integer) v.getTag();
            if (id == R.id.btn_container_players) {
                openActivity(PlayerListActivity.class);
            } else if (id == R.id.btn_container_game) {
                openActivity(GameListActivity.class);
            } else if (id == R.id.btn_container_news) {
                openActivity(ArenaListActivity.class);
            } else if (id == R.id.btn_container_subject) {
                // This entry goes through AppHelper instead of openActivity.
                AppHelper.openMainActivity(getContext());
            } else if (id == R.id.btn_container_gift) {
                openActivity(UserProfileActivity.class);
            }
        }
    };

    /**
     * There is no AttributeSet constructor, so this view is built from code, not from a layout.
     */
    public NavigationView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        Resources res = context.getResources();
        // The two arrays are paired by index. The icon array sets the count, so the container
        // array needs at least as many entries.
        TypedArray containerIds = res.obtainTypedArray(R.array.btn_container_view_ids);
        TypedArray iconResIds = res.obtainTypedArray(R.array.btn_icon_res_ids);
        LayoutInflater inflater = LayoutInflater.from(context);
        int count = iconResIds.length();
        for (int i = 0; i < count; i++) {
            // Inflated against this layout without attaching; it is added with its own params
            // below.
            View item = inflater.inflate(R.layout.nav_icon_item, this, false);
            // The container id is kept as a tag, not as the view id, so these buttons do not
            // share ids with the title-bar ones.
            item.setTag(containerIds.getResourceId(i, -1));
            ((ImageView) item.findViewById(R.id.btn_icon)).setImageResource(iconResIds.getResourceId(i, -1));
            item.setOnClickListener(itemClickListener);
            // Width 0 with weight 1 gives every button an equal share of the row.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        containerIds.recycle();
        iconResIds.recycle();
    }

    private void openActivity(Class<?> cls) {
        Context context = getContext();
        Intent intent = new Intent(context, cls);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
