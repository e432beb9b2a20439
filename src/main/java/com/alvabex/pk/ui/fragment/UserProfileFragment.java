/*
 * Shows a user's profile as a multi-type list. The uid intent extra selects another user; no
 * extra, or a uid equal to the current Parse user's id, means the viewer's own profile. onCreate
 * reads the uid and logs a tracking event, getUrl builds the profile request, and onCreateView
 * sets up a hidden action button whose index tag selects what a tap does. parseItems turns the
 * server JSON into AdapterItem rows, updates and reveals that button, and sends a second request
 * whose news entries are appended through the adapter. parseItems uses rootView from onCreateView
 * and the adapter assigned in createAdapter.
 */
package com.alvabex.pk.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.parse.ParseUser;
import com.alvabex.pk.R;
import com.alvabex.pk.activity.ChallengeActivity;
import com.alvabex.pk.activity.ShopActivity;
import com.alvabex.pk.bean.HeaderItem;
import com.alvabex.pk.bean.MenuItem;
import com.alvabex.pk.config.AppConfig.ApiUrls;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.net.Callbacks.SuccessListener;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseListAdapter;
import com.alvabex.pk.ui.adapter.ViewTagClickListener;
import com.alvabex.pk.util.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * hasNextPage, pageIndex, adapter, trackEvent, onParseData and getRequestTag are inherited, since
 * none is declared here.
 */
public class UserProfileFragment extends MultiTypeListFragment {
	/**
	 * Read once in onCreate and used as the profile owner throughout. When it is null, the current
	 * Parse user's id takes its place wherever an id is sent.
	 */
	private String profileUid=null;
	/**
	 * Kept as a field so parseItems can find the action button after onCreateView has returned.
	 */
	private FrameLayout rootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profileUid=getActivity().getIntent().getStringExtra("uid");
		
		//统计事件
		Map<String, String> params = new HashMap<String, String>();
        // With no uid extra, the tracked uid falls back to the current user's id, so opening one's
        // own profile logs that user.
        params.put("uid", profileUid!=null?profileUid:ParseUser.getCurrentUser().getObjectId());
        trackEvent("userprofile", params);
	}
	@Override
	protected String getUrl() {
		String userId=getActivity().getIntent().getStringExtra("uid");
		// With uid abc this returns userProfileUrl?oid=abc; with no extra it returns the bare URL.
		return userId==null?ApiUrls.userProfileUrl
				:ApiUrls.userProfileUrl+"?oid="+userId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=(FrameLayout) inflater.inflate(R.layout.fragment_userprofile, container,false);
		final TextView actionButton=(TextView) rootView.findViewById(R.id.btn_action);
		// The own profile gets the challenge action, index 1. Any other uid gets add friend, index
		// 2.
		if (profileUid==null||profileUid.equals(ParseUser.getCurrentUser().getObjectId())){
			actionButton.setText(R.string.btn_challenge);
			actionButton.setTag(R.id.view_tag_index,1);
		}else {
			actionButton.setText(R.string.btn_addfriend);
			actionButton.setTag(R.id.view_tag_index,2);
		}
		// The button stays hidden until a successful parse. By the time it appears, the friendship
		// state from the response has already been applied.
		actionButton.setVisibility(View.GONE);
		actionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The index tag is the button's state. 1 opens ChallengeActivity, 2 sends an
				// add-buddy request, and 3 sends the same request with action unfollow. The
				// success callbacks switch between 2 and 3, so the next tap does the reverse.
				int index=(Integer) v.getTag(R.id.view_tag_index);
				if (index==2){
					ParamRequest request=new ParamRequest(ApiUrls.addBuddyUrl);
					request.put("uid", ParseUser.getCurrentUser().getObjectId());
					request.put("buddyuid", profileUid);
					// Tag and text change only in onSuccess. If no success arrives, the button
					// stays in state 2 and a tap sends the request again.
					request.sendAsync(new SuccessListener<JSONObject>() {
						@Override
						public void onSuccess(JSONObject ret) {
							AppHelper.showToast(getActivity(), actionButton.getContext().getString(R.string.tip_add_friend_ok));
							actionButton.setTag(R.id.view_tag_index,3);
							actionButton.setText(R.string.btn_unfollow);
						}
					});
				}else if (index==1){
					Context context=v.getContext();
					context.startActivity(new Intent(context, ChallengeActivity.class));
				}else if (index==3){
					ParamRequest request=new ParamRequest(ApiUrls.addBuddyUrl);
					request.put("uid", ParseUser.getCurrentUser().getObjectId());
					request.put("buddyuid", profileUid);
					request.put("action", "unfollow");
					request.sendAsync(new SuccessListener<JSONObject>() {
						@Override
						public void onSuccess(JSONObject ret) {
							AppHelper.showToast(getActivity(), actionButton.getContext().getString(R.string.tip_unfollow_friend_ok));
							actionButton.setTag(R.id.view_tag_index,2);
							actionButton.setText(R.string.btn_addfriend);
						}
					});
				}
			}
		});
		return rootView;
	}
	@Override
	protected List<AdapterItem> parseItems(JSONObject json) {
		try {
			int status=json.optInt("status");
			if (status==1){
				hasNextPage=json.optBoolean("hasNextPage");
				List<AdapterItem> items=new ArrayList<AdapterItem>();
				JSONObject userProfile=json.optJSONObject("userprofile");
				AdapterItem userItem = new AdapterItem();
				userItem.viewType=10;
				// The title bar belongs to the activity, not to rootView. Another user's profile
				// shows their username; the own profile shows the Me tab title.
				final TextView title=(TextView) getActivity().findViewById(R.id.title_bar_title);
				if (profileUid!=null&&!profileUid.equals(ParseUser.getCurrentUser().getObjectId())){
					title.setText(userProfile.optString("username"));
				}else {
					// Sets the editable flag only on the own profile's JSON, before it becomes the
					// type 10 row's data, so the flag reaches UserInfoViewHolder with that row.
					userProfile.put("editable", true);
					title.setText(getActivity().getString(R.string.main_tab_title_me));
				}
				userItem.data=userProfile;
				items.add(userItem);
				//关注按钮
				boolean isFriend=json.optBoolean("is_friend",false);
				// is_friend defaults to false, which keeps the index set in onCreateView. True
				// switches the button to state 3, so the first tap unfollows.
				if (isFriend){
					final TextView actionButton=(TextView) rootView.findViewById(R.id.btn_action);
					actionButton.setTag(R.id.view_tag_index,3);
					actionButton.setText(R.string.btn_unfollow);
				}
				// A final copy lets the shop click listener read billing when it is tapped, after
				// parseItems has returned.
				final JSONObject json2=json;
				// The shop row is added only on the own profile and only when the server sends
				// shop as true. Its type 35 maps to MessageViewHolder, with a MenuItem as its
				// data.
				if (json.optBoolean("shop",false)&&(profileUid==null||profileUid.equals(ParseUser
						.getCurrentUser().getObjectId()))){
					AdapterItem shopItem = new AdapterItem();
					shopItem.viewType=35;
					shopItem.data =new MenuItem(getString(R.string.message_shop),new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getContext(), ShopActivity.class);
							// billing is forwarded only when the key is present, so otherwise
							// ShopActivity receives no extra_billing.
							if (json2.has("billing")) {
								intent.putExtra("extra_billing", json2.optInt("billing"));
							}
							getContext().startActivity(intent);
						}
					});
					items.add(shopItem);
				}
				// Each section starts with a type 2 header row. Its HeaderItem holds the title
				// string, the button label and an id, and the section's content row follows it.
				HeaderItem headerItem = new HeaderItem(R.string.header_title_gifts,R.string.header_btn_sendgift,R.id.btn_send_gift);
				AdapterItem headerAdapterItem = new AdapterItem();
				headerAdapterItem.viewType=2;
				headerAdapterItem.data =headerItem;
				items.add(headerAdapterItem);
				//礼物
				AdapterItem giftsItem = new AdapterItem();
				giftsItem.viewType=28;
				giftsItem.data = json.optJSONArray("gifts");
				items.add(giftsItem);
				//好友列表
				JSONArray friends=json.optJSONArray("friends");
				headerItem=new HeaderItem(R.string.header_title_friends,R.string.header_btn_more,R.id.view_tag_friendids);
				headerAdapterItem = new AdapterItem();
				headerAdapterItem.viewType=2;
				headerAdapterItem.data =headerItem;
				items.add(headerAdapterItem);
				// The friends header is added regardless of list size. Only the type 16 strip is
				// skipped when friends is empty.
				if (friends.length()>0){
					AdapterItem friendsItem = new AdapterItem();
					friendsItem.viewType=16;
			 	    friendsItem.data = friends;
			 	    items.add(friendsItem);
				}
				//玩过的游戏列表
				headerItem=new HeaderItem(R.string.header_title_games,R.string.header_btn_more,R.id.view_tag_games);
				headerAdapterItem = new AdapterItem();
				headerAdapterItem.viewType=2;
				headerAdapterItem.data =headerItem;
				items.add(headerAdapterItem);
				AdapterItem playedGameItem = new AdapterItem();
				playedGameItem.viewType=15;
				// The games strip is always added. Its source is usergamescore, and its extra
				// holds the profile's uid, or the current user's id on the own profile.
				playedGameItem.source="usergamescore";
				playedGameItem.data=json.optJSONArray("games");
				playedGameItem.extra=profileUid!=null?profileUid:ParseUser.getCurrentUser().getObjectId();
				items.add(playedGameItem);
				//访问者列表
				JSONArray visitors=json.optJSONArray("visitors");
				// Unlike friends, visitors drop their header too when the list is empty. Their
				// source trackuser sets them apart from the friends strip, which has the same type
				// 16 but a null source.
				if (visitors.length()>0){
					headerItem=new HeaderItem(R.string.header_title_visitors,R.string.header_btn_more,R.id.view_tag_visitors);
					headerAdapterItem = new AdapterItem();
					headerAdapterItem.viewType=2;
					headerAdapterItem.data =headerItem;
					items.add(headerAdapterItem);
					AdapterItem visitorsItem = new AdapterItem();
					visitorsItem.viewType=16;
					visitorsItem.source="trackuser";
					visitorsItem.data = visitors;
					items.add(visitorsItem);
				}
				headerItem=new HeaderItem(R.string.header_title_pk,R.string.header_btn_more,R.id.view_tag_arenaid);
				headerAdapterItem = new AdapterItem();
				headerAdapterItem.viewType=2;
				headerAdapterItem.data =headerItem;
				items.add(headerAdapterItem);
				JSONArray arenas=json.optJSONArray("arenas");
				// The PK header is always present. The type 39 TournamentListViewHolder row is
				// added only when arenas is non-empty.
				if (arenas.length()>0){
					AdapterItem dynamicItem = new AdapterItem();
					dynamicItem.viewType=39;
					dynamicItem.data = arenas;
					items.add(dynamicItem);
				}
				headerItem=new HeaderItem(R.string.header_title_latestnews,R.string.header_title_writerecord,R.id.view_tag_writerecord);
				headerAdapterItem = new AdapterItem();
				headerAdapterItem.viewType=2;
				headerAdapterItem.data =headerItem;
				items.add(headerAdapterItem);
				// News entries are fetched by a second request and appended after the list is
				// built; on the own profile the owner is the current user, as for the games strip.
				ParamRequest newsRequest=new ParamRequest(ApiUrls.getBlogsUrl);
				newsRequest.put("category","user");
				newsRequest.put("owner",profileUid!=null?profileUid:ParseUser.getCurrentUser().getObjectId());
				// News rows of type 25 go through adapter.appendItems rather than into items.
				// Nothing is appended when the status is not 1 or data has no entries.
				newsRequest.send(new SuccessListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject ret) {
						int status=ret.optInt("status");
						if (status==1){
							JSONArray data=ret.optJSONArray("data");
							int count=data.length();
							if (count>0){
								List<AdapterItem> itemsNews=new ArrayList<AdapterItem>();
								for (int j = 0; j < count; j++) {
									JSONObject item = data.optJSONObject(j);
									AdapterItem feedItemNews = new AdapterItem();
									feedItemNews.viewType=25;
									feedItemNews.data = item;
									itemsNews.add(feedItemNews);
								}
								adapter.appendItems(itemsNews);
							}
						}
					}
				});
				// Shown only after a status 1 response, with a fade-in animation, and only once
				// the index tag and text reflect is_friend.
				rootView.findViewById(R.id.btn_action).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.btn_action).startAnimation(AnimationUtils
						.loadAnimation(getActivity(), R.anim.layout_alpha_in));
				// Hands the whole response to onParseData before the built list is returned.
				onParseData(json);
				Log.d(getRequestTag(), "Data count:" + items.size() + ",hasNextPage:" + hasNextPage);
				// pageIndex is reset to 0 on each successful parse. hasNextPage was already taken
				// from the same response above.
				pageIndex=0;
				return items;
			}else {
				// A status other than 1 logs the server's msg and falls through to return null.
				// Any exception thrown while building the rows also ends in null.
				String msg = json.optString("msg");
				Log.e(getRequestTag(), "Parse data failed, status code:"+status+",msg:"+msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected BaseListAdapter createAdapter() {
		// A ViewTagClickListener serves as the list adapter. It is stored in the inherited adapter
		// field that the news callback appends to.
		adapter=new ViewTagClickListener();
		return adapter;
	}

}
