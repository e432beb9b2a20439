/*
 * Shows a set of users as avatar cells in a five-column asymmetric grid and opens the tapped
 * user's profile. The constructor wraps one UserPicAdapter in the library's
 * AsymmetricGridViewAdapter once; bind converts the JSONArray in the item's data into UserPicItem
 * objects, swaps them into that adapter and notifies it. onItemClick recovers the UserPicItem
 * through the cell's RowItem tag and starts UserProfileActivity with its uid.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;
import com.felipecsl.asymmetricgridview.library.widget.RowItem;
import com.alvabex.pk.R;
import com.alvabex.pk.activity.UserProfileActivity;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPicsViewHolder extends BaseViewHolder implements AdapterView.OnItemClickListener {
    private AsymmetricGridView gridView = null;
    UserPicAdapter gridAdapter = null;

    public UserPicsViewHolder(View itemView) {
        super(itemView);
        gridView = (AsymmetricGridView) itemView.findViewById(R.id.listView);
        gridAdapter = new UserPicAdapter(itemView.getContext());
        gridView.setAdapter(new AsymmetricGridViewAdapter(itemView.getContext(), gridView, gridAdapter));
        gridView.setRequestedColumnCount(5);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void bind(AdapterItem item, int position) {
        // Null data leaves the grid as it was.
        if (item.data != null) {
            JSONArray jsonArray = (JSONArray) item.data;
            try {
                // The list is built in full before replaceItems, so a parse failure leaves the
                // grid showing the previous items.
                List<UserPicItem> userPicItemList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject user = jsonArray.getJSONObject(i);
                    // getString throws when uid or avatar is missing, which aborts the whole
                    // batch.
                    UserPicItem userPicItem = new UserPicItem(user.getString("uid"));
                    userPicItem.setAvatarUrl(AppHelper.resolveUrl(user.getString("avatar")));
                    userPicItemList.add(userPicItem);
                }
                gridAdapter.replaceItems(userPicItemList);
                // Notify after replacing so the grid re-reads the new items.
                gridAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each grid cell's tag holds the library's holder; getItem() returns the bound UserPicItem.
        RowItem viewHolder = (RowItem) view.getTag();
        UserPicItem picItem = (UserPicItem) viewHolder.getItem();
        String uid = picItem.getUid();
        Context context = view.getContext();
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }
}
