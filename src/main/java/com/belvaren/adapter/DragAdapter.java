package com.belvaren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvaren.channel.adapter.ChannelAdapter;
import com.belvaren.modle.NewsChannelBean;

import java.util.List;

/**
 * Adapter of the drag grid (DragGrid) over the user's channels. It works on the caller's list:
 * exchange moves a channel in that list. While a drag runs (setDragFinished(false)) the slot the
 * dragged channel has been moved to stays invisible, as the floating copy stands for it.
 */
public class DragAdapter extends ChannelAdapter {
	private List<NewsChannelBean> channels;
	private boolean dragFinished = true;
	private int hiddenPosition = -1;

	public DragAdapter(Context context, List<NewsChannelBean> channels) {
		super(context);
		setChannels(channels);
		// exchange edits this reference, the caller's list.
		this.channels = channels;
	}

	public void setDragFinished(boolean dragFinished) {
		this.dragFinished = dragFinished;
		if (dragFinished) {
			// Ending the drag clears the hidden slot, so every cell shows again.
			hiddenPosition = -1;
		}
	}

	/** Moves the channel at from to the slot to; the channels between shift by one. */
	public void exchange(int from, int to) {
		// Remove, then insert: moving 1 to 3 in [A,B,C,D] gives [A,C,D,B]. Indices out of range
		// throw.
		NewsChannelBean channel = channels.remove(from);
		channels.add(to, channel);
		// The hidden slot follows the dragged channel to its new place.
		hiddenPosition = to;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Visibility is set both ways because a recycled convertView may still be invisible.
		view.setVisibility(!dragFinished && position == hiddenPosition ? View.INVISIBLE : View.VISIBLE);
		return view;
	}
}
