/*
 * Binds a section header whose title, more button and refresh button all report clicks to the
 * adapter passed in. The data is either a HeaderItem, which sets the title, tags title and more
 * button with the adapter position, and shows each button only when its text resource is non-zero,
 * or a JSONObject that supplies just a title and hides both buttons.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.alvabex.pk.R;
import com.alvabex.pk.bean.HeaderItem;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseItemAdapter;

import org.json.JSONObject;

public class HeaderViewHolder extends BaseViewHolder {
    public HeaderViewHolder(View itemView, BaseItemAdapter adapter) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.subject_title);
        moreButton = (TextView) itemView.findViewById(R.id.btn_more);
        moreButton.setOnClickListener(adapter);
        refreshButton = (TextView) itemView.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(adapter);
        // Both buttons start hidden; bind decides whether to show them.
        moreButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        titleView.setOnClickListener(adapter);
    }
    public TextView titleView;
    public TextView moreButton;
    public TextView refreshButton;
    @Override
    public void bind(AdapterItem item, int position) {

        if(item.data instanceof HeaderItem){
            HeaderItem headerItem= (HeaderItem) item.data;
            titleView.setText(headerItem.title);
            // Only the title and more button get the position tag; the refresh button gets none.
            titleView.setTag(R.id.view_tag_position, Integer.valueOf(position));
            moreButton.setTag(R.id.view_tag_position, Integer.valueOf(position));
            moreButton.setBackgroundResource(R.drawable.header_btn_more_bg);
            if (headerItem.moreTextRes != 0) {
                moreButton.setText(headerItem.moreTextRes);
                // The view id is replaced with the item's moreId, so a listener that checks ids
                // sees a per-header id rather than btn_more.
                moreButton.setId(headerItem.moreId);
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
            if (headerItem.refreshTextRes != 0) {
                refreshButton.setText(headerItem.refreshTextRes);
                refreshButton.setId(headerItem.refreshId);
                refreshButton.setVisibility(View.VISIBLE);

            } else {
                refreshButton.setVisibility(View.GONE);

            }
        }else if(item.data instanceof JSONObject){
            JSONObject headerItem= (JSONObject)item.data;
            titleView.setText(headerItem.optString("title"));
            moreButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
        }
    }
}
