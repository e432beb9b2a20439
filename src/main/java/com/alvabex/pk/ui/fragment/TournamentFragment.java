/*
 * Shows one arena. onCreate reads the game tag and arena id from the intent, the arena is then
 * requested by id, and the reply becomes an arena card, a challenger header, and either the
 * records or a single no-challenge row. Parsing also stores the Game and sets up a start-game bar
 * in the root view, outside the list. That bar is shown only to users other than the arena's uid
 * owner, and it is hidden again for a type 2 arena with no remaining time or for arenastatus 1.
 * startGame, reached from the bar or from the no-challenge row, launches the game, follows a
 * running download or starts a new one, and then tracks an event. parseItems uses rootView, so it
 * must run after onCreateView.
 */
package com.alvabex.pk.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.parse.ParseUser;
import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.Game;
import com.alvabex.pk.bean.HeaderItem;
import com.alvabex.pk.bean.MenuItem;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.BaseListAdapter;
import com.alvabex.pk.ui.adapter.IdleAdapter;
import com.alvabex.pk.ui.widget.DownloadObserverTextView;
import com.alvabex.pk.util.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TournamentFragment extends MultiTypeListFragment {
	/**
	 * Taken from the intent and used only in the tracking parameters.
	 */
	private String gameTag;
	private int arenaId;
	/**
	 * Replaced on every successful parse, and startGame reads it.
	 */
	private Game game;
	/**
	 * Kept so that parseItems can reach the start-game bar, which lies outside the list.
	 */
	private View rootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameTag = getActivity().getIntent().getStringExtra("gametag");
		arenaId = getActivity().getIntent().getIntExtra("arenaid",0);
	}
	
	@Override
	protected String getUrl() {
		return AppConfig.ApiUrls.tournamentUrl;
	}
	
	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = super.buildParams();
		// arenaid is sent as "0" when the intent has no such extra.
		params.put("arenaid", String.valueOf(arenaId));
		return params;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tounament,container,false);
		return rootView;
	}
	
	private void startGame(DownloadObserverTextView startButton) {
		// There are three cases. A ready game launches in the arena. A game already downloading
		// binds the button to the existing download id. Otherwise playGame runs, and the button
		// observes its download only when the returned id is positive.
		if (AppHelper.isGameReady(game)){
			AppHelper.launchGameInArena(getActivity(), game.getGameTag(), arenaId);
		} else if (Analytics.isDownloading(game.getGameTag())){
			startButton.observeDownload(Analytics.getDownloadId(game.getGameTag()),R.string.btn_challenge);
		} else {
			long downloadid = AppHelper.playGame(getActivity(), game);
			if (downloadid > 0){
				startButton.observeDownload(downloadid,R.string.btn_challenge);
			}
		}
		// The event is tracked in every branch, including when playGame returns a non-positive id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("gametag", gameTag);
		params.put("arenaid", String.valueOf(arenaId));
		trackEvent("playtournament", params);
	}
	

	@Override
	protected List<AdapterItem> parseItems(JSONObject jsonData) {
		try {
			int statusCode = jsonData.optInt("status");
			if (statusCode == 1) {
				hasNextPage = jsonData.optBoolean("hasNextPage");
				List<AdapterItem> adapterItems = new ArrayList<AdapterItem>();
				JSONObject tournamentObj = jsonData.optJSONObject("arena");
				AdapterItem tournamentItem = new AdapterItem();
				// Arena types 1 and 2 map to view type 23 and type 0 to 29; any other type leaves
				// viewType as the AdapterItem was built.
				int arenatype = tournamentObj.optInt("arenatype");
				if (arenatype == 1 || arenatype==2){
					tournamentItem.viewType = 23;
				} else if (arenatype == 0){
					tournamentItem.viewType = 29;
				}
				tournamentItem.data = tournamentObj;
				adapterItems.add(tournamentItem);
				
				game = Game.fromJson(tournamentObj);
				// The button is final so that the click listeners below can pass it to startGame.
				final DownloadObserverTextView startButton = (DownloadObserverTextView) rootView.findViewById(R.id.btn_startgame);
				
				// optString returns "" for a missing uid, so a missing uid never matches the
				// current user's id and the bar is shown.
				if (!tournamentObj.optString("uid").equals(ParseUser.getCurrentUser().getObjectId())){
					rootView.findViewById(R.id.layout_startgame).setVisibility(View.VISIBLE);
					// Each parse sets a new listener, which replaces the one from the previous
					// reply.
					startButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startGame(startButton);
						}
					});
				} else {
					rootView.findViewById(R.id.layout_startgame).setVisibility(View.GONE);
				}
				// These checks can only hide the bar. For example, a non-owner viewing a type 2
				// arena with remaintime 0 sees no bar.
				if (tournamentObj.optInt("arenatype")==2 && tournamentObj.optLong("remaintime") <= 0){
					rootView.findViewById(R.id.layout_startgame).setVisibility(View.GONE);
				}
				if (tournamentObj.optInt("arenastatus")==1){
					rootView.findViewById(R.id.layout_startgame).setVisibility(View.GONE);
				}
				// The button text is set from the game even when the bar is hidden.
				AppHelper.setGameButtonText(startButton, game, true);
				
				HeaderItem titleData = new HeaderItem(R.string.title_challenger);
				AdapterItem titleItem = new AdapterItem();
				titleItem.viewType = 2;
				titleItem.data = titleData;
				adapterItems.add(titleItem);
				
				JSONArray recordObjs = jsonData.optJSONArray("records");
				// Non-empty records give one row each, in order. Otherwise a single row of type 35
				// is added, with a message chosen by arenatype, 0 or anything else, and a click on
				// it also runs startGame.
				if (recordObjs!=null && recordObjs.length()>0){
					for (int i=0;i<recordObjs.length();i++){
						AdapterItem recordItem = new AdapterItem();
						recordItem.viewType = 24;
						recordItem.data = recordObjs.optJSONObject(i);
						adapterItems.add(recordItem);
					}
				} else {
					AdapterItem noRecordItem = new AdapterItem();
					noRecordItem.viewType = 35;
					if (arenatype==0){
						noRecordItem.data = new MenuItem(getString(R.string.msg_no_challenge), new OnClickListener() {
							@Override
							public void onClick(View v) {
								startGame(startButton);
							}
						});
					} else {
						noRecordItem.data = new MenuItem(getString(R.string.msg_no_challenge_system), new OnClickListener() {
							@Override
							public void onClick(View v) {
								startGame(startButton);
							}
						});
					}
					adapterItems.add(noRecordItem);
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
		adapter = new IdleAdapter();
		return adapter;
	}
}
