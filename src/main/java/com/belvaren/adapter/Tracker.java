package com.belvaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvabex.newskit.R;
import com.belvaren.modle.NewsChannelBean;

import java.util.List;

/**
 * Adapter of the drag grid (DragGrid) over the user's channels. It works on the caller's list:
 * exchange moves a channel in that list. While a drag runs (setDragFinished(false)) the slot the
 * dragged channel has been moved to stays invisible, as the floating copy stands for it.
 */
public class Tracker extends BaseAdapter {
	private LayoutInflater inflater;
	private List<NewsChannelBean> channels;
	private boolean dragFinished = true;
	private int hiddenPosition = -1;

	public Tracker(Context context, List<NewsChannelBean> channels) {
		this.inflater = LayoutInflater.from(context);
		this.channels = channels;
	}

	public void setDragFinished(boolean dragFinished) {
		this.dragFinished = dragFinished;
		if (dragFinished) {
			hiddenPosition = -1;
		}
	}

	/** Moves the channel at from to the slot to; the channels between shift by one. */
	public void exchange(int from, int to) {
		NewsChannelBean channel = channels.remove(from);
		channels.add(to, channel);
		hiddenPosition = to;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.channel_item, parent, false);
		view.findViewById(R.id.iv_add).setVisibility(View.GONE);
		String name = channels.get(position).getCnname();
		TextView text = (TextView) view.findViewById(R.id.text_item);
		text.setTextSize(name.length() > 3 ? 14 : 18);
		text.setText(name);
		view.setVisibility(!dragFinished && position == hiddenPosition ? View.INVISIBLE : View.VISIBLE);
		return view;
	}
}
