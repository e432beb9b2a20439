/*
 * Builds and sends a challenge for one game to a set of friends. onCreate loads the game (the one
 * named by the "gametag" extra, else the user's last) and seeds the friend row from the intent's
 * uid, name and avatar extras plus the shared Analytics.copyToFriends map. The user can pick
 * another game or more friends through activities whose results come back in onActivityResult, and
 * can edit entry, pot and tries in dialogs. The send button posts all of these and, on status 1,
 * opens the created arena and closes this screen.
 */
package com.alvabex.pk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseUser;
import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.adapter.DialogListAdapter;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.bean.Game;
import com.alvabex.pk.dialog.EditTextDialog;
import com.alvabex.pk.dialog.ListDialog;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeActivity extends KXActivity {

	private ImageView backButton;
	private TextView gameNameText;
	private TextView bestScoreText;
	private ImageView avatarImage;
	private LinearLayout sendButton;

	private LinearLayout friendList;
	private TextView entryText;
	private TextView potText;
	private TextView trynumText;
	private ImageView editEntryButton;

	private ImageView editPotButton;
	private ImageView editTrynumButton;

	/**
	 * Null until the game load or a game pick fills it; the send button sends whatever value it
	 * holds.
	 */
	private String gameTag = null;
	/**
	 * Best score of the chosen game, shown on screen and sent as "score".
	 */
	private int bestScore = 0;
	/**
	 * Sent as "time"; nothing in this class changes it.
	 */
	private long timeLimit = 86400;
	/**
	 * Tries allowed, sent as "trynum"; 0 is unlimited.
	 */
	private int trynum = 0;
	/**
	 * From the "gametag" extra; when null, the load asks the server for the last game instead.
	 */
	private String initialGameTag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_arena_player_create);
		this.initialGameTag = this.getIntent().getStringExtra("gametag");
		// Views are bound before listeners are set, since setListeners dereferences every bound
		// view.
		this.bindViews();
		this.setListeners();
		this.loadChallengeInfo();
		this.trackScreen();
	}

	private ImageView createAvatarView() {
		ImageView imageView = new ImageView(this);
		// 30 dp in pixels for the screen's density, e.g. 60 px at density 2.0, used for both width
		// and height.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams rowparams = new LinearLayout.LayoutParams(size, size);

		imageView.setLayoutParams(rowparams);
		imageView.setPadding(4, 4, 4, 4);

		return imageView;
	}

	private void refreshFriendAvatars() {
		// Rebuilds the whole row from the shared Analytics.copyToFriends map, so repeated calls
		// don't add duplicates; the order follows the map's iteration order.
		this.friendList.removeAllViews();
		final List<String> friendIds = new ArrayList<String>();
		for (Map.Entry<String, Map<String, String>> entry : Analytics.copyToFriends.entrySet()) {
			ImageView imgView = this.createAvatarView();
			Map<String, String> map = entry.getValue();
			String avatar = map.get("avatar");
			ImageLoader.getInstance().displayImage(AppHelper.resolveUrl(avatar), imgView, AppConfig.placeholderOptions);
			this.friendList.addView(imgView);
			this.friendList.invalidate();
			// Collected in the same order as the avatars, one id per map entry.
			friendIds.add(map.get("uid"));
		}
		// The friend id list is kept on the row view as a tag; the challenge request sends it.
		this.friendList.setTag(R.id.view_tag_friendids, friendIds);
		// Trailing "add friend" button.
		ImageView addFriend = this.createAvatarView();
		// Added after the friend avatars so it always ends the row, even when the map is empty.
		addFriend.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gifts_add));
		this.friendList.addView(addFriend);
		this.friendList.invalidate();
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.title_bar_btn_back);
		this.gameNameText = (TextView) findViewById(R.id.gamename);
		this.bestScoreText = (TextView) findViewById(R.id.bestscore);
		this.avatarImage = (ImageView) findViewById(R.id.about_avatar);
		this.friendList = (LinearLayout) findViewById(R.id.selectfriends_list);
		this.sendButton = (LinearLayout) findViewById(R.id.send_challenge_btn);
		this.entryText = (TextView) findViewById(R.id.entry_text);
		this.potText = (TextView) findViewById(R.id.pot_text);
		this.trynumText = (TextView) findViewById(R.id.trynum_text);
		this.editEntryButton = (ImageView) findViewById(R.id.edit_entry);
		this.editPotButton = (ImageView) findViewById(R.id.edit_pot);
		this.editTrynumButton = (ImageView) findViewById(R.id.edit_trynum);
	}

	private void setListeners() {
		this.sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled until the response; a failed one enables it again.
				ChallengeActivity.this.sendButton.setClickable(false);
				// Request fields are read at tap time, so they reflect the latest dialog edits and
				// picks.
				final ParamRequest request = new ParamRequest(AppConfig.ApiUrls.createChallengeUrl);
				request.put("gametag", ChallengeActivity.this.gameTag);
				request.put("uid", ParseUser.getCurrentUser().getObjectId());
				// Entry and reward go out as the raw label text, with no parsing on this side.
				request.put("entry", entryText.getText().toString());
				request.put("reward", potText.getText().toString());
				request.put("score", String.valueOf(bestScore));
				request.put("trynum", String.valueOf(trynum));
				request.put("time", String.valueOf(timeLimit));
				// Joins the ids set by refreshFriendAvatars, e.g. [a, b] becomes "a,b" and an
				// empty list an empty string; onCreate always runs refreshFriendAvatars, so the
				// tag is set before any tap.
				request.put("fids", android.text.TextUtils.join(",", (List<String>) friendList.getTag(R.id.view_tag_friendids)));
				request.sendAsync(new Callbacks.SuccessListener<JSONObject>() {

					@Override
					public void onSuccess(JSONObject response) {
						// Only status 1 counts as success; any other value shows the server's message
						// and lets the user send again.
						if (response.optInt("status") == 1) {
							// optInt gives 0 when "arenaid" is missing.
							int arenaid = response.optInt("arenaid");
							AppHelper.openTournament(ChallengeActivity.this, arenaid);
							ChallengeActivity.this.finish();
						} else {
							ChallengeActivity.this.sendButton.setClickable(true);
							AppHelper.showToast(ChallengeActivity.this, response.optString("msg"));
						}
					}

				});
			}
		});
		// Add click change.
		this.friendList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 6 comes back to onActivityResult, which redraws the row from the
				// shared map.
				final Intent intent = new Intent(ChallengeActivity.this, SelectFriendsActivity.class);
				intent.putExtra("copyto", 1);
				startActivityForResult(intent, 6);
			}
		});
		this.avatarImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(ChallengeActivity.this, SelectGameActivity.class);
				// Request code 20 returns a Game that replaces the current game, its score and its
				// icon.
				startActivityForResult(intent, 20);
			}
		});
		this.backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChallengeActivity.this.finish();
			}
		});
		this.editEntryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditTextDialog dialog = new EditTextDialog(ChallengeActivity.this);
				dialog.setTitle(R.string.label_entry_dot);
				// The dialog opens on the current text, so confirming without edits keeps it.
				dialog.setText(ChallengeActivity.this.entryText.getText());
				dialog.setButton2(ChallengeActivity.this.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Whatever getText returns becomes the new entry text.
						ChallengeActivity.this.entryText.setText(dialog.getText());
						dialog.dismiss();
					}
				});
				dialog.setButton1(ChallengeActivity.this.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		this.editPotButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditTextDialog dialog = new EditTextDialog(ChallengeActivity.this);
				dialog.setTitle(R.string.label_pot_dot);
				dialog.setText(ChallengeActivity.this.potText.getText());
				dialog.setButton2(ChallengeActivity.this.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Same flow as the entry dialog, applied to the pot text sent as "reward".
						ChallengeActivity.this.potText.setText(dialog.getText());
						dialog.dismiss();
					}
				});
				dialog.setButton1(ChallengeActivity.this.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		this.editTrynumButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Four choices: 1, 2 and 3 tries, then unlimited; the chosen label is shown and its
				// count (0 for unlimited) is sent as "trynum".
				final String[] labels = new String[] { String.format(getString(R.string.label_trynum), 1), String.format(getString(R.string.label_trynum), 2), String.format(getString(R.string.label_trynum), 3), getString(R.string.label_trynum_unlimit) };
				final ListDialog listDialog = new ListDialog(ChallengeActivity.this);
				listDialog.setTitle(R.string.label_closes_dot);
				listDialog.setTitleLineVisibility(View.GONE);
				final DialogListAdapter adapter = new DialogListAdapter(ChallengeActivity.this, labels);
				listDialog.setAdapter(adapter);
				listDialog.setListener(new ListDialog.OnItemChosenListener() {

					@Override
					public void onItemChosen(int position) {
						ChallengeActivity.this.trynumText.setText(labels[position]);
						// Position 0 gives 1, 1 gives 2, 2 gives 3, and 3, the unlimited label,
						// gives 0.
						ChallengeActivity.this.trynum = position < 3 ? position + 1 : 0;
						listDialog.dismiss();
					}

				});
				listDialog.show();
			}
		});
	}

	private void loadChallengeInfo() {
		final ParamRequest request = new ParamRequest(AppConfig.ApiUrls.getMyGamesUrl);
		// Asks for one game: the one from the extra when present, otherwise "q"="last".
		if (this.initialGameTag != null) {
			request.put("gametag", this.initialGameTag);
		} else {
			request.put("q", "last");
		}
		request.put("uid", ParseUser.getCurrentUser().getObjectId());
		// The friend row built below does not depend on this response.
		request.send(new Callbacks.SuccessListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				if (response.optInt("status") == 1) {
					final JSONArray array = response.optJSONArray("data");
					// Only the first entry is used; an empty or missing array, or a status other
					// than 1, leaves the game unset and gameTag null.
					if (array != null && array.length() > 0) {
						final JSONObject object = array.optJSONObject(0);
						String gameTag = object.optString("gametag");
						ChallengeActivity.this.gameTag = gameTag;
						// The one score field fills both bestScore and its label, keeping the two
						// in step.
						ChallengeActivity.this.bestScore = object.optInt("score");
						ChallengeActivity.this.gameNameText.setText(StringUtils.normalize(object.optString("gamename")));
						ChallengeActivity.this.bestScoreText.setText(String.valueOf(object.optInt("score")));
						ImageLoader.getInstance().displayImage(AppHelper.getGameIconUrl(gameTag), ChallengeActivity.this.avatarImage, AppConfig.placeholderOptions);
					}
				}
			}

		});
		// Set friend from intent.
		final String uid = this.getIntent().getStringExtra("uid");
		final String name = this.getIntent().getStringExtra("name");
		final String avatar = this.getIntent().getStringExtra("avatar");
		final Map<String, String> map = new HashMap<String, String>();
		if (uid != null) {
			map.put("uid", uid);
			map.put("name", name);
			// String.valueOf turns a missing avatar extra into the text "null".
			map.put("avatar", String.valueOf(avatar));
			Analytics.copyToFriends.put(uid, map);
		}
		// Runs even when no uid was passed, so the row still shows existing map entries and the
		// add button.
		this.refreshFriendAvatars();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled; cancelled picks leave the screen unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 20:
				Game game = data.getParcelableExtra("game");
				this.gameTag = game.getGameTag();
				// The game's ranking becomes the best score sent with the challenge.
				this.bestScore = game.getRanking();
				this.gameNameText.setText(StringUtils.normalize(game.getGameName()));
				this.bestScoreText.setText(String.valueOf(game.getRanking()));
				ImageLoader.getInstance().displayImage(AppHelper.getGameIconUrl(game.getGameTag()), this.avatarImage, AppConfig.placeholderOptions);
				break;
			case 6:
				if (resultCode == Activity.RESULT_OK) {
					this.refreshFriendAvatars();
				}
				break;
			}
		}
		// The result is still passed to super after local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
