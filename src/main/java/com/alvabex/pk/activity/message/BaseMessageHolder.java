/*
 * Builds and fills the view for one chat message row. create picks a subclass by content type,
 * then applyDirection inflates the send or receive template, chooses the bubble background and
 * calls bindViews. bindViews finds the shared parts and lets the subclass add its body through
 * createBody. bind later fills the time, left container, body and avatar, so it must run after
 * create.
 */
package com.alvabex.pk.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.ChatMessage;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.view.HandyTextView;

public abstract class BaseMessageHolder {

	/**
	 * Null until applyDirection inflates a template. A direction other than RECEIVER or SEND
	 * leaves it null and skips bindViews.
	 */
	protected View rootView;
	protected Context context;
	protected ChatMessage message;
	protected int backgroundRes;
	protected LayoutInflater inflater;
	
	protected LinearLayout messageContainer;
	
	private RelativeLayout timeContainer;
	private HandyTextView timeText;
	private HandyTextView distanceText;
	
	private RelativeLayout leftContainer;
	
	private LinearLayout rightContainer;
	private ImageView avatarView;
	
	public ChatMessage getMessage() {
		return message;
	}
	
	public BaseMessageHolder(ChatMessage msg, Context context) {
		super();
		this.message = msg;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	/**
	 * Only TEXT and IMAGE map to a holder class. The views are built after the constructor
	 * returns, so subclass fields are already initialized when createBody runs.
	 */
	public static BaseMessageHolder create(ChatMessage message, Context context) {
		BaseMessageHolder holder = null;
		switch (message.getContentType()) {
		case TEXT:
			holder = new TextMessageHolder(message, context);
			break;
		case IMAGE:
			holder = new ImageMessageHolder(message, context);
			break;
		}
		holder.applyDirection(message.getDirection());
		return holder;
	}

	private void applyDirection(ChatMessage.Direction direction) {
		switch (direction) {
		case RECEIVER:
			rootView = inflater.inflate(R.layout.message_group_receive_template, null);
			backgroundRes = R.drawable.bg_message_box_receive;
			break;
		case SEND:
			rootView = inflater.inflate(R.layout.message_group_send_template, null);
			backgroundRes = R.drawable.bg_message_box_send;
			break;
		}
		if (rootView != null) {
			bindViews(rootView);
		}
	}
	
	protected void bindViews(View layout) {
		
		timeContainer = (RelativeLayout) layout.findViewById(R.id.message_layout_timecontainer);
		timeText = (HandyTextView) layout.findViewById(R.id.message_timestamp_htv_time);
		distanceText = (HandyTextView) layout.findViewById(R.id.message_timestamp_htv_distance);
		
		leftContainer = (RelativeLayout) layout.findViewById(R.id.message_layout_leftcontainer);
		
		messageContainer = (LinearLayout) layout.findViewById(R.id.message_layout_messagecontainer);
		// applyDirection sets backgroundRes before it calls bindViews, so the send or receive
		// bubble is chosen here.
		messageContainer.setBackgroundResource(backgroundRes);
		
		rightContainer = (LinearLayout) layout.findViewById(R.id.message_layout_rightcontainer);
		avatarView = (ImageView) layout.findViewById(R.id.message_iv_userphoto);
		
		// Runs last, once messageContainer exists, because subclasses add their body view into it.
		createBody();
	}

	public void bind() {
		bindTime();
		bindLeftContainer();
		bindBody();
		bindAvatar();
	}

	protected void bindBody() {
		fillBody();
	}

	protected void bindTime() {
		timeContainer.setVisibility(View.VISIBLE);
		timeText.setText(message.getTime());
		// With no distance, the view keeps whatever text it already holds.
		if (message.getDistance() != null) {
			distanceText.setText(message.getDistance());
		}
	}

	protected void bindLeftContainer() {
		leftContainer.setVisibility(View.VISIBLE);

	}

	protected void bindAvatar() {
		rightContainer.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(message.getAvatar()), avatarView, AppConfig.placeholderOptions);
		// The listener reads message when tapped and opens that user's profile. Each call to bind
		// replaces the listener.
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.openUserProfile(v.getContext(), message.getUserId());
			}
		});
	}

	public View getRootView() {
		return rootView;
	}

	protected abstract void createBody();

	protected abstract void fillBody();
	
}
