package com.alvabex.pk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.pk.BaseListAdapter;
import com.alvabex.pk.activity.message.BaseMessageHolder;
import com.alvabex.pk.app.PromotionApplication;
import com.alvabex.pk.bean.BaseBean;
import com.alvabex.pk.bean.ChatMessage;

import java.util.List;

public class MessageListAdapter extends BaseListAdapter {
	
	public MessageListAdapter(PromotionApplication app,
			Context context, List<? extends BaseBean> data) {
		super(app, context, data);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Every item is cast to ChatMessage, so the data list must hold only ChatMessage instances or
		// this throws ClassCastException.
		ChatMessage message = (ChatMessage) getItem(position);
		
		// convertView is ignored and a new holder is built for every row, so no view is recycled
		// between positions.
		BaseMessageHolder holder = BaseMessageHolder.create(message, context);
		holder.bind();
		
		return holder.getRootView();
	}
}
