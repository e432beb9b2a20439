/*
 * Renders feed comments: each row shows the commenter's avatar, name, content and time from a
 * Comment. The row's views are cached in a FeedCommentViewHolder tag when the row is first
 * inflated and reused when the list recycles it. Tapping the avatar opens that commenter's profile
 * through AppHelper.openUserProfile.
 */
package com.alvabex.pk.adapter;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.BaseListAdapter;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.BaseBean;
import com.alvabex.pk.bean.Comment;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.view.EmoticonsTextView;
import com.alvabex.pk.view.HandyTextView;

import java.util.List;

public class FeedCommentListAdapter extends BaseListAdapter {
	
	/**
	 * The list must hold only Comment items, because getView casts each one.
	 */
	public FeedCommentListAdapter(Application application, Context context,
			List<? extends BaseBean> mData) {
		super(application, context, mData);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FeedCommentViewHolder holder = null;
		
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.listitem_feedcomment, null);
			
			holder = new FeedCommentViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.feedcomment_item_iv_avatar);
			holder.name = (EmoticonsTextView) convertView.findViewById(R.id.feedcomment_item_etv_name);
			holder.content = (EmoticonsTextView) convertView.findViewById(R.id.feedcomment_item_etv_content);
			holder.time = (HandyTextView) convertView.findViewById(R.id.feedcomment_item_htv_time);
			
			convertView.setTag(holder);
			
		} else {
			holder = (FeedCommentViewHolder) convertView.getTag();
		}
		
		// Declared final so the click listener can capture the comment for this position.
		final Comment comment = (Comment) getItem(position);
		
		// A fresh listener is set on every bind because recycled rows must open the profile of the
		// comment now shown, not the one bound before.
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppHelper.openUserProfile(v.getContext(), comment.getUserId());
			}
		});
		
		// The avatar path goes through AppHelper.resolveUrl before ImageLoader loads it with
		// placeholderOptions, the same options the profile screen uses after an avatar upload.
		ImageLoader.getInstance().displayImage(
				AppHelper.resolveUrl(comment.getAvatar()),
				holder.avatar, AppConfig.placeholderOptions);
		
		holder.name.setText(comment.getName());
		holder.content.setText(comment.getContent());
		holder.time.setText(comment.getTime());
		
		return convertView;
	}
	
	/**
	 * Caches the row's four child views so they are looked up only once per inflated row.
	 */
	class FeedCommentViewHolder {
		ImageView avatar;
		EmoticonsTextView name;
		EmoticonsTextView content;
		HandyTextView time;
	}
	
}
