/*
 * Sends a finished game's score, built from the psid, score and optional extra in the launching
 * intent, and shows the server's result as typed rows. The rows are a score card, a hot-games
 * header and strip, a top-ranks header on the first page, and then one row per ranking record.
 * Parsing also stores the game tag, the arena id and the Game that the two buttons wired in
 * onCreateView read later. Until a reply with a score has been parsed, try-again does nothing and
 * challenge passes whatever gameTag holds, which starts as null.
 */
package com.alvabex.pk.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvabex.pk.R;
import com.alvabex.pk.activity.ChallengeActivity;
import com.alvabex.pk.bean.Game;
import com.alvabex.pk.bean.HeaderItem;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseListAdapter;
import com.alvabex.pk.ui.adapter.StubAdapter;
import com.alvabex.pk.util.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreResultFragment extends MultiTypeListFragment {
	/**
	 * Set from the parsed score and sent both in the challenge intent and in the tracking events.
	 */
	private String gameTag;
	private Game game;
	/**
	 * A value of 0 means no arena, and try-again then does a plain launch instead of an arena
	 * launch.
	 */
	private int arenaId;
	
	@Override
	protected String getUrl() {
		return AppConfig.ApiUrls.scoreUrl;
	}
	
	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = super.buildParams();
		Intent intent = getActivity().getIntent();
		// When an int extra is missing it defaults to 0 and is sent as "0".
		int psid = intent.getIntExtra("psid", 0);
		int score = intent.getIntExtra("score", 0);
		String extra = intent.getStringExtra("extra");
		params.put("psid", String.valueOf(psid));
		params.put("score", String.valueOf(score));
		// The extra parameter is sent only when the intent carries it.
		if (extra != null){
			params.put("extra", extra);
		}
		return params;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_submitscore,container,false);
		view.findViewById(R.id.btn_challenge).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Context ctx = v.getContext();
				Intent intent = new Intent(ctx,ChallengeActivity.class);
				intent.putExtra("gametag", gameTag);
				ctx.startActivity(intent);
			}
		});
		view.findViewById(R.id.btn_tryagain).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// game stays null until a reply with a score is parsed, so a tap before that does
				// nothing.
				if (game!=null){
					// For example, arenaId 0 calls launchGame, while arenaId 5 calls
					// launchGameInArena with 5.
					if (arenaId == 0){
						AppHelper.launchGame(getActivity(),game.getGameTag());
					} else {
						AppHelper.launchGameInArena(getActivity(), game.getGameTag(), arenaId);
					}
					Map<String, String> params = new HashMap<String, String>();
					params.put("gametag", gameTag);
					params.put("arenaid", String.valueOf(arenaId));
					trackEvent("playagain", params);
				}
			}
		});
		return view;
	}
	

	@Override
	protected List<AdapterItem> parseItems(JSONObject jsonData) {
		try {
			int statusCode = jsonData.optInt("status");
			if (statusCode == 1) {
				hasNextPage = jsonData.optBoolean("hasNextPage");
				List<AdapterItem> adapterItems = new ArrayList<AdapterItem>();
				// scoretype defaults to 9 when the reply has no such key.
				int scoretype = jsonData.optInt("scoretype",9);
				JSONObject scoreObj = null;
				// isNull is true for a missing key and for JSON null. In both cases no score card
				// is added, and gameTag, arenaId and game keep their earlier values.
				if (!jsonData.isNull("score")){
					AdapterItem scoreItem = new AdapterItem();
					scoreObj = jsonData.optJSONObject("score");
					gameTag =  scoreObj.optString("gametag");
					arenaId = scoreObj.optInt("arenaid", 0);
					// The mapping is 9 to 27, 0 to 44, and 1 or 2 to 43; any other scoretype
					// leaves viewType as the AdapterItem was built.
					if (scoretype == 9){
						scoreItem.viewType = 27;
					} else if (scoretype == 0){
						scoreItem.viewType = 44;
					} else if (scoretype == 1 || scoretype == 2){
						scoreItem.viewType = 43;
					}
					scoreItem.data = scoreObj;
					adapterItems.add(scoreItem);
					JSONObject gameObj = jsonData.optJSONObject("gameprofile");
					// The stored game is replaced on each reply that carries a score, and it is
					// what try-again launches.
					game = Game.fromJson(gameObj);
					Map<String, String> params = new HashMap<String, String>();
					params.put("gametag", gameTag);
					// The score event is tracked once for every parsed reply that has a score.
					trackEvent("score", params);
				}
				if (!jsonData.isNull("hotgames")){
					JSONArray gameObjs = jsonData.optJSONArray("hotgames");
					// The header and strip are added only for a non-empty array, and the whole
					// array goes into a single row of type 15.
					if (gameObjs != null && gameObjs.length() > 0){
						HeaderItem headerData = new HeaderItem(R.string.header_title_games,R.string.header_btn_more,R.id.btn_all_games);
						AdapterItem headerItem = new AdapterItem();
						headerItem.viewType = 2;
						headerItem.data = headerData;
						adapterItems.add(headerItem);
						AdapterItem gameItems = new AdapterItem();
						gameItems.viewType = 15;
						gameItems.data = gameObjs;
						adapterItems.add(gameItems);
					}
				}
				// The top-ranks header is added only on the first page, so later pages add records
				// without repeating it.
				if (isFirstPage()) {
					HeaderItem headerData = new HeaderItem(R.string.header_title_topranks);
					AdapterItem headerItem = new AdapterItem();
					headerItem.viewType = 2;
					headerItem.data = headerData;
					adapterItems.add(headerItem);
				}
				JSONArray recordObjs = jsonData.optJSONArray("records");
				if (recordObjs!=null && recordObjs.length()>0){
					// Records are added in array order, and optJSONObject stores null as data for
					// any entry that is not an object.
					for (int i=0;i<recordObjs.length();i++){
						AdapterItem recordItem = new AdapterItem();
						recordItem.viewType = 24;
						recordItem.data = recordObjs.optJSONObject(i);
						adapterItems.add(recordItem);
					}
				}
				onParseData(jsonData);
				Log.d(getTitle(), "Data count:" + adapterItems.size()
						+ ",hasNextPage:" + hasNextPage);
				pageIndex = 0;
				return adapterItems;
			} else {
				String msg = jsonData.optString("msg");
				Log.e(getTitle(), "Parse data failed, status code:"
						+ statusCode + ",msg:" + msg);
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected BaseListAdapter createAdapter() {
		adapter = new StubAdapter();
		return adapter;
	}
}
