/*
 * Shows one line of text in a row whose data is either a plain String or a MenuItem. A String row
 * is not clickable, while a MenuItem row takes both its text and its click listener from the item.
 */
package com.alvabex.pk.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.alvabex.pk.R;
import com.alvabex.pk.bean.MenuItem;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.util.StringUtils;

public class MessageViewHolder extends BaseViewHolder {

    private View container;
    private TextView messageText;

    public MessageViewHolder(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.app_item_no_shadow);
        messageText = (TextView) container.findViewById(R.id.message);
    }

    @Override
    public void bind(AdapterItem adapterItem, int position) {
        if (adapterItem.data instanceof String) {
            String msg = (String) adapterItem.data;
            messageText.setText(StringUtils.formatText(msg));
            // Holders are recycled, so the listener is cleared here to stop a String row from
            // keeping an earlier MenuItem's action. Data of any other type leaves the previous
            // text and listener unchanged.
            container.setOnClickListener(null);
        } else if (adapterItem.data instanceof MenuItem) {
            MenuItem item = (MenuItem) adapterItem.data;
            messageText.setText(StringUtils.formatText(item.getText()));
            container.setOnClickListener(item.getOnClickListener());
        }

    }
}
