/*
 * Shows a chat thread chosen by the "to" and "type" intent extras, loading older history pages
 * from a chat API and polling for newer messages on a timer. onCreate reads the extras, initData
 * binds the emote panel and loads the first history page, then a Timer runs pollTask every 5
 * seconds. loadMessages turns each JSON reply into ChatMessage objects, prepends older pages or
 * appends the latest ones to the shared messages list, and keeps the last message date as the
 * cursor for the next poll. Sent text reaches the list only through the poll that follows a
 * successful send, while images returned by other activities are added locally. onBackPressed,
 * onClick and onScreenChanged switch between the emote panel, the soft keyboard and the two scroll
 * screens.
 */
package com.alvabex.pk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.parse.ParseUser;
import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.adapter.MessageListAdapter;
import com.alvabex.pk.activity.message.BaseMessageActivity;
import com.alvabex.pk.activity.message.BaseMessageHolder;
import com.alvabex.pk.bean.ChatMessage;
import com.alvabex.pk.bean.ChatMessage.Direction;
import com.alvabex.pk.bean.ChatMessage.MessageType;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.BitmapUtils;
import com.alvabex.pk.view.ChatListView;
import com.alvabex.pk.view.EmoteInputView;
import com.alvabex.pk.view.EmoticonsEditText;
import com.alvabex.pk.view.ScrollLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatActivity extends BaseMessageActivity {

	/**
	 * The "to" extra; sent as "to" with every load and with sends unless a reply target is set.
	 */
	private String toUserId = null;
	/**
	 * Author of a tapped message, set by showTargetUser and cleared by tapping the reply bar;
	 * sendMessage puts it after toUserId under the same "to" key.
	 */
	private String replyToUid = null;
	/**
	 * The "type" extra; sent as "type" with loads and also picks which preferences key records the
	 * last seen time ("public" or "me").
	 */
	private String chatType = null;
	private ImageButton keyboardButton;
	private View toUidArea;
	private TextView toUidText;
	/**
	 * Target path for request code 1 in onActivityResult; reset to null after every result for
	 * that code.
	 */
	private String imagePath;

	/**
	 * Number of history pages loaded so far; it advances only after a non-empty older-page load.
	 */
	private int pageIndex = 0;
	
	private Timer timer = new Timer();
	
	/**
	 * Date string of the list's last message, sent as "date" with latest-polls; stays empty until
	 * a load returns messages.
	 */
	private String lastMessageDate = "";
	
	/**
	 * Consecutive empty replies, capped at maxEmptyPolls, which also sets how many 5-second ticks
	 * pollTask skips; at 0 it polls every 5 s, at 3 every 4 ticks (20 s), at the cap of 10 every
	 * 11 ticks (55 s).
	 */
	private int emptyPollCount = 0;
	private int maxEmptyPolls = 10;
	private int tickCount = 0;
	// Polls for the latest messages, backing off while polls come back empty
	private TimerTask pollTask = new TimerTask() {
		@Override
		public void run() {
			tickCount++;
			// A poll fires only once tickCount exceeds emptyPollCount; resetting tickCount
			// afterwards starts the next wait from zero.
			if(tickCount > emptyPollCount) {
				loadMessages(true);
				tickCount = 0;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		toUserId = this.getIntent().getStringExtra("to");
		chatType = this.getIntent().getStringExtra("type");
		pageIndex = 0;
		
		initData();
		// First run after 5 s, then every 5 s; a TimerTask can be scheduled only once, so pollTask
		// belongs to this one timer.
		timer.schedule(pollTask, 5000, 5000);
		
		trackScreen();
	}

	@Override
	public void onBackPressed() {
		// Each back press undoes one layer: the emote panel first, then the soft keyboard, then
		// screen 1, finishing only when none of these applies.
		if (emoteInputView.isShown()) {
			keyboardButton.setVisibility(View.GONE);
			emoteButton.setVisibility(View.VISIBLE);
			emoteInputView.setVisibility(View.GONE);
		} else if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			keyboardButton.setVisibility(View.VISIBLE);
			emoteButton.setVisibility(View.GONE);
			hideSoftInput();
		} else if (scrollLayout.getCurScreen() == 1) {
			scrollLayout.snapToScreen(0);
		} else {

			this.finish();
		}

	}


	@Override
	protected void onDestroy() {
		BitmapUtils.clearImageCache();
		super.onDestroy();
		// Cancelling stops the Timer thread so no further polls start after the activity is
		// destroyed.
		timer.cancel();

	}
	
	/**
	 * Switches the send target to the tapped message's author and shows that name in the reply
	 * bar; a holder without a message changes nothing.
	 */
	public void showTargetUser(BaseMessageHolder messageHolder) {
		ChatMessage message = messageHolder.getMessage();
		if(message != null) {
			String replyToUid = message.getUid();
			String replyToUname = message.getUsername();
			
			toUidArea.setVisibility(View.VISIBLE);
			toUidText.setText(replyToUname);
			this.replyToUid = replyToUid;  
		}
	}
	
	public String getTitleText() {
		return getResources().getString(R.string.title_activity_chat);
	}

	@Override
	protected void initViews() {
		findViewById(R.id.title_bar_btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.title_bar_title))
				.setText(getTitleText());
		chatList = (ChatListView) findViewById(R.id.chat_clv_list);
		scrollLayout = (ScrollLayout) findViewById(R.id.chat_slayout_scroll);
		emoteInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		keyboardButton = (ImageButton) findViewById(R.id.chat_textditor_ib_keyboard);
		emoteButton = (ImageButton) findViewById(R.id.chat_textditor_ib_emote);
		sendButton = (Button) findViewById(R.id.chat_textditor_btn_send);
		inputEditText = (EmoticonsEditText) findViewById(R.id.chat_textditor_eet_editer);
		toUidArea = findViewById(R.id.area_touid);
		toUidText = (TextView) findViewById(R.id.area_touid_text);
	}
	
	/**
	 * Only the content field of the message is used; it is not added to the list here, and a
	 * status of 1 triggers a latest-poll that fetches it from the server.
	 */
	private void sendMessage(ChatMessage message) {
		ParamRequest req = new ParamRequest(AppConfig.ApiUrls.sendChatUrl);
		req.put("uid", ParseUser.getCurrentUser().getObjectId());
		
		if(toUserId != null) req.put("to", toUserId);
		if(replyToUid != null) req.put("to", replyToUid);
		
		req.put("content", message.getContent());
		
		req.sendAsync(new Callbacks.SuccessListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				// A missing status defaults to 0, so it is treated like a failure and no poll
				// follows.
				int status = response.optInt("status", 0);
				if(status == 1) {
					loadMessages(true);
				}
			}
		});
		
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		scrollLayout.setOnScrollToScreen(this);
		emoteButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		inputEditText.setOnTouchListener(this);
		// The send button is shown only while the input holds text.
		inputEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					sendButton.setVisibility(View.GONE);
				} else {
					sendButton.setVisibility(View.VISIBLE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
		toUidArea.setOnClickListener(this);
	}

	/**
	 * With getLatest true it asks for messages after lastMessageDate and appends them; with false
	 * it asks for page pageIndex of history and prepends it. Unlike sendMessage it uses send
	 * rather than sendAsync.
	 */
	private void loadMessages(final boolean getLatest) {
		
		ParamRequest req = new ParamRequest(AppConfig.ApiUrls.getChatsUrl);
		req.put("uid", ParseUser.getCurrentUser().getObjectId());
		req.put("type", chatType);
		
		if(toUserId != null) req.put("to", toUserId);
		
		req.putInt("p", pageIndex);
		if(getLatest) {
			req.put("gt", "latest");
			req.put("date", lastMessageDate);
		}
		
		req.send(new Callbacks.SuccessListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				int status = response.optInt("status");
				
				if(status == 1) {
					JSONArray data = response.optJSONArray("data");
					int size = data.length();
					// Any empty reply, history loads included, lengthens the poll interval until
					// the cap.
					if(size == 0) {
						emptyPollCount++;
						if(emptyPollCount > maxEmptyPolls) {
							emptyPollCount = maxEmptyPolls;
						}
					} else {
						// A non-empty reply resets the backoff so the next tick polls again.
						emptyPollCount = 0;
						Log.d("chat", "Retrieved " + size + " chat messages");
						
						List<ChatMessage> newMessages = new ArrayList<ChatMessage>();
						for(int i=0; i<size; i++) {
							JSONObject messageObject = data.optJSONObject(i);
							
							ChatMessage message = new ChatMessage();
							message.setContent(messageObject.optString("message"));
							message.setType(MessageType.TEXT);
							
							message.setUid(messageObject.optString("uid"));
							message.setAvatar(messageObject.optString("avatar"));
							message.setUsername(messageObject.optString("username"));
							
							message.setDate(messageObject.optString("date"));
							
							// A message counts as sent when its uid equals the current user's
							// object id; all others are shown as received.
							String fromuid = messageObject.optString("uid");
							if(fromuid != null && fromuid.equals(ParseUser.getCurrentUser().getObjectId())) {
								message.setDirection(Direction.SEND);
							} else {
								message.setDirection(Direction.RECEIVER);
							}
							
							newMessages.add(message);
						}
						
						if(!getLatest) {
							// Traces: with an empty list and 15 loaded, selection goes to 15; with
							// 20 existing and 15 prepended, selection goes to 20.
							int moveTo = messages.size() == 0 ? newMessages.size() : messages.size();
							messages.addAll(0, newMessages);
							adapter.notifyDataSetChanged();
							chatList.setSelection(moveTo);
							// An empty history page returns before this line, so the same page is
							// requested again on the next refresh.
							pageIndex++;
						} else {
							messages.addAll(newMessages);
							adapter.notifyDataSetChanged();
							chatList.setSelection(messages.size() - 1);
						}

						// Taken from the list's last element after either merge, so a history load
						// also updates the poll cursor.
						lastMessageDate = messages.get(messages.size() - 1).getDate();
						
						try {
							// The server date is parsed with the device's locale date format; on
							// ParseException the preference is left unchanged, though
							// lastMessageDate has already moved on.
							java.text.DateFormat formatter = android.text.format.DateFormat.getDateFormat(ChatActivity.this);
							java.util.Date dateFormatted = formatter.parse(lastMessageDate);
							long milliseconds = dateFormatted.getTime();
							
							SharedPreferences prefs = Analytics.AppContext.getSharedPreferences("MAIN", Context.MODE_PRIVATE);
							// Chat types other than "public" and "me" store no last-checked time.
							if("public".equals(chatType)) {
								prefs.edit().putLong("last_public_chat_checked", milliseconds).apply();
							} else if("me".equals(chatType)) {
								prefs.edit().putLong("last_private_chat_checked", milliseconds).apply();
							}
							
						} catch(ParseException pe) {
							
						}
					}
				} else {
					Log.d("chat", "Error: ");
				}
				
			}
		});
		
	}
	
	@Override
	public void onRefresh() {
		// Runs the history load in doInBackground, which returns null, so onPostExecute hands null
		// to onRefreshDone, which then ends the list's refresh state.
		executeTask(new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPostExecute(Boolean result) {
				onRefreshDone(result);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				loadMessages(false);
				return null;
			}

			protected void onRefreshDone(Boolean result) {
				super.onPostExecute(result);
				chatList.onRefreshComplete();
			}
		});
	}


	private void initData() {
		// The emote panel must know the input field before emoticons can be inserted; the adapter
		// then wraps the same messages list that loadMessages fills.
		emoteInputView.setEditText(inputEditText);
		loadMessages(false);
		
		adapter = new MessageListAdapter(app, this,
				messages);
		chatList.setAdapter(adapter);
	}

	@Override
	public void onScreenChanged(int whichScreen) {
		switch (whichScreen) {
		case 1:
			keyboardButton.setVisibility(View.GONE);
			emoteButton.setVisibility(View.VISIBLE);
			if (emoteInputView.isShown()) {
				emoteInputView.setVisibility(View.GONE);
			}
			hideSoftInput();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.chat_textditor_ib_emote) {
			keyboardButton.setVisibility(View.VISIBLE);
			emoteButton.setVisibility(View.GONE);
			inputEditText.requestFocus();
			if (emoteInputView.isShown()) {
				hideSoftInput();
			} else {
				hideSoftInput();
				emoteInputView.setVisibility(View.VISIBLE);
			}
		} else if (viewId == R.id.chat_textditor_ib_keyboard) {
			keyboardButton.setVisibility(View.GONE);
			emoteButton.setVisibility(View.VISIBLE);
			showSoftInput();
		} else if (viewId == R.id.chat_textditor_btn_send) {
			// Text is trimmed and blank input ignored; the field is cleared before the request
			// goes out.
			String text = inputEditText.getText().toString().trim();
			if (TextUtils.isEmpty(text))
				return;
			inputEditText.setText(null);
			ChatMessage msg = new ChatMessage("nearby_people_other",
					AppHelper.getCurrentTimestamp(this), "", text, ChatMessage.MessageType.TEXT,
					ChatMessage.Direction.SEND);
			sendMessage(msg);
		} else if (viewId == R.id.area_touid) {
			// Clearing the reply target makes later sends go to toUserId again.
			replyToUid = null;
			toUidArea.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the EditText still handles focus and
		// cursor placement.
		if (v.getId() == R.id.chat_textditor_eet_editer) {
			keyboardButton.setVisibility(View.GONE);
			emoteButton.setVisibility(View.VISIBLE);
			showSoftInput();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (data == null) {
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				if (data.getData() == null) {
					return;
				}
				Cursor cursor = managedQuery(data.getData(),
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (cursor != null) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						String path = cursor.getString(columnIndex);
						Bitmap bitmap = BitmapUtils.decodeFile(path);
						if (BitmapUtils.isLargeEnough(bitmap)) {
							return;
						}
						if (path != null) {
							ChatMessage msg = new ChatMessage(
									"nearby_people_other",
									AppHelper
											.getCurrentTimestamp(this), "", path,
									MessageType.IMAGE, Direction.SEND);
							messages.add(msg);
							adapter.notifyDataSetChanged();
							chatList.setSelection(messages.size());
						}
					}
				}
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				if (imagePath != null) {
					imagePath = BitmapUtils.saveJpeg(BitmapUtils.scaleBitmap(screenWidth,
							imagePath, 2));
				}
				if (imagePath != null) {
					ChatMessage msg = new ChatMessage(
							"nearby_people_other",
							AppHelper.getCurrentTimestamp(this), "", imagePath,
							MessageType.IMAGE, Direction.SEND);
					messages.add(msg);
					adapter.notifyDataSetChanged();
					chatList.setSelection(messages.size());
				}
			}
			// Cleared whatever the result code so a later result cannot reuse an old path.
			imagePath = null;
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					ChatMessage msg = new ChatMessage(
							"nearby_people_other",
							AppHelper.getCurrentTimestamp(this), "", path,
							MessageType.IMAGE, Direction.SEND);
					messages.add(msg);
					adapter.notifyDataSetChanged();
					chatList.setSelection(messages.size());
				}
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					ChatMessage msg = new ChatMessage(
							"nearby_people_other",
							AppHelper.getCurrentTimestamp(this), "", path,
							MessageType.IMAGE, Direction.SEND);
					messages.add(msg);
					adapter.notifyDataSetChanged();
					chatList.setSelection(messages.size());
				}
			}
			break;
		}
	}

}
