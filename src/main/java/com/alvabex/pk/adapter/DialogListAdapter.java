/*
 * Shows string items in dialog lists, one listitem_dialog row per item, reusing a recycled row
 * when one is given and setting only its text.
 */
package com.alvabex.pk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.pk.R;
import com.alvabex.pk.StringListAdapter;
import com.alvabex.pk.view.HandyTextView;

public class DialogListAdapter extends StringListAdapter {
	
	public DialogListAdapter(Context context, String... items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// There is no view holder, so the text view is looked up again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_dialog, null);
		}
		
		((HandyTextView) convertView.findViewById(R.id.listitem_dialog_text)).setText((CharSequence) getItem(position));
		return convertView;
	}
}
