/*
 * Shows emote names as images. Each row holds one ImageView, cached in an EmoteViewHolder tag so
 * recycled rows skip the lookup, and each name is mapped to a drawable through
 * Analytics.emoteResIds.
 */
package com.alvabex.pk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.StringListAdapter;

import java.util.List;

public class EmoteListAdapter extends StringListAdapter {
    
    public EmoteListAdapter(Context context, List<String> emoteNames) {
        super(context, emoteNames);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        EmoteViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_emote, null);
            holder = new EmoteViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.emote_item_iv_image);
            convertView.setTag(holder);
        } else {
            holder = (EmoteViewHolder) convertView.getTag();
        }
        
        String emoteName = (String) getItem(position);
        // Each name in the list needs an entry in Analytics.emoteResIds; that entry is the
        // drawable resource set on the row.
        int resId = Analytics.emoteResIds.get(emoteName);
        holder.icon.setImageResource(resId);
        
        return convertView;
    }
    
    class EmoteViewHolder {
        ImageView icon;
    }
}
