/*
 * ArrayAdapter of UserPicItem that shows each item as an image loaded from the item's URL with the
 * loading display options. Each image view is tagged with a RowItem holding its position and its
 * item. The adapter reports two view types that alternate by position parity, while getView
 * inflates the same layout for both. addItems appends a list; replaceItems clears first and then
 * appends.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.felipecsl.asymmetricgridview.library.widget.RowItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.config.AppConfig;

import java.util.List;

public class UserPicAdapter extends ArrayAdapter<UserPicItem> {
    private final LayoutInflater inflater;


    public UserPicAdapter(Context context) {
        // Resource 0, because getView inflates its own layout instead of relying on the base
        // adapter.
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return 2; // we have 2 types of views
    }

    @Override
    public int getItemViewType(int position) {
        // simulate 2 types of views
        return position % 2 == 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is and only gets its image and tag replaced.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_item, parent, false);
        }

        UserPicItem item = getItem(position);

        ImageView imageview = (ImageView) convertView.findViewById(R.id.imageview);

        ImageLoader.getInstance().displayImage(item.getImageUrl(), imageview,AppConfig.loadingOptions);

        // A new RowItem is built on every call, so the tag always reflects the current position
        // and item.
        imageview.setTag(new RowItem(position, item));
        return convertView;
    }

    public void addItems(List<UserPicItem> items) {
        addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clears first, so the list ends up holding exactly the given items, followed by a single
     * notify.
     */
    public void replaceItems(List<UserPicItem> items) {
        clear();
        addItems(items);
    }
}
