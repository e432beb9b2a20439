/*
 * Shows a list of news channels in an AdapterView, inflating one channel_item cell per position
 * with the channel's name and an optional add icon. Every setter that changes the list or the icon
 * flag calls notifyDataSetChanged, so the attached view redraws right away.
 */
package com.belvaren.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.NewsChannelBean;
import com.alvabex.newskit.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * setChannels stores the caller's list itself, so a later addChannel appends to that same
	 * list.
	 */
	private List<NewsChannelBean> channels;
	private Context context;
	private boolean showAddIcon;
	/**
	 * When true, getView hides the cell at the last position.
	 */
	private boolean hideLastItem = false;
	boolean enabled = true;

	public ChannelAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		channels = new ArrayList<>();
	}

	public void setChannels(List<NewsChannelBean> channels) {
		this.channels = channels;
		notifyDataSetChanged();
	}
	
	public void addChannel(NewsChannelBean channel){
		channels.add(channel);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the list changes.
		return position;
	}
	
	public void setShowAddIcon(boolean showAddIcon){
		this.showAddIcon = showAddIcon;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.channel_item, parent, false);
		ImageView addIcon = (ImageView) convertView.findViewById(R.id.iv_add); 
		if(showAddIcon){
			addIcon.setVisibility(View.VISIBLE);
		}else{
			addIcon.setVisibility(View.GONE);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.text_item);
		String channelName = channels.get(position).getCnname();
		// longer channel names get a smaller font
		if(channelName.length()>3){
			tv.setTextSize(14);
		}else{
			tv.setTextSize(18);
		}
		tv.setText(channelName);
		if (position == channels.size() - 1 && hideLastItem) {
			// INVISIBLE, unlike GONE, keeps the hidden cell's slot in the layout.
			convertView.setVisibility(View.INVISIBLE);
		}else {
			convertView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
}
