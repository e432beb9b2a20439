package com.belvaren.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvabex.newskit.R;
import com.belvaren.adapter.DragAdapter;
import com.belvaren.channel.adapter.ChannelAdapter;
import com.belvaren.custorm.DragGrid;
import com.belvaren.custorm.OtherGridView;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.utils.SharePreferecesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing the channel list (extra "channels", every channel): the user's channels in a drag grid
 * (long-press drags one, which also enters edit mode; the first two stay in place) and the other
 * channels below. In edit mode a tap on one of the user's channels moves it to the others; a tap
 * on another channel adds it. Every change is saved at once and the caller gets RESULT_OK.
 */
public class ChannelEditActivity extends BaseActivity {
	/**
	 * Holds the user's channels, in order, as a JSON array of NewsChannelBean in the module's
	 * preferences.
	 */
	private static final String KEY_MY_CHANNELS = "news_my_channels";
	private ArrayList<NewsChannelBean> myChannels;
	private ArrayList<NewsChannelBean> otherChannels = new ArrayList<NewsChannelBean>();
	private DragAdapter myAdapter;
	private ChannelAdapter otherAdapter;
	private DragGrid myGrid;
	private TextView toggle;
	private boolean editing;

	/** The user's channels in their order: the saved list, or all channels when none was saved. */
	public static ArrayList<NewsChannelBean> myChannels(Context context, List<NewsChannelBean> all) {
		// getParam gives the "" default when the key was never saved, so the first visit shows
		// every channel.
		String saved = SharePreferecesUtils.getParam(context, KEY_MY_CHANNELS, "").toString();
		if (TextUtils.isEmpty(saved)) {
			// This is a new list, so moving channels here never changes the list that was passed
			// in.
			return new ArrayList<NewsChannelBean>(all);
		}
		// The saved list is used as it stands. Channels that are not in it end up among the other
		// channels in onCreate.
		return new ArrayList<NewsChannelBean>(JSON.parseArray(saved, NewsChannelBean.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_channel_edit_activity);
		@SuppressWarnings("unchecked")
		List<NewsChannelBean> all = (List<NewsChannelBean>) getIntent().getSerializableExtra("channels");
		myChannels = myChannels(context, all);
		// The other channels are the channels of "channels" missing from the user's list, matched
		// by cid.
		for (NewsChannelBean channel : all) {
			if (!contains(myChannels, channel)) {
				otherChannels.add(channel);
			}
		}

		initNewsScreen(getText(R.string.news_channels));
		toggle = (TextView) findViewById(R.id.news_title_action);
		toggle.setText(R.string.news_channel_edit);
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editing = !editing;
				myGrid.setEditColumn(editing);
				toggle.setText(editing ? R.string.news_channel_done : R.string.news_channel_edit);
			}
		});

		myGrid = (DragGrid) findViewById(R.id.news_channel_mine);
		myAdapter = new DragAdapter(this, myChannels);
		myGrid.setAdapter(myAdapter);
		myGrid.toggleView = toggle;
		// called when a drag ends
		myGrid.setOnDragListener(new DragGrid.OnDragListener() {
			@Override
			public void onDragEnd() {
				save();
			}
		});
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps count only in edit mode, and positions 0 and 1 never move out.
				if (editing && position > 1) {
					// The channel goes to the end of the other channels.
					otherChannels.add(myChannels.remove(position));
					changed();
				}
			}
		});

		OtherGridView otherGrid = (OtherGridView) findViewById(R.id.news_channel_other);
		otherAdapter = new ChannelAdapter(this);
		otherAdapter.setChannels(otherChannels);
		otherAdapter.setShowAddIcon(true);
		otherGrid.setAdapter(otherAdapter);
		otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myChannels.add(otherChannels.remove(position));
				changed();
			}
		});
	}

	/**
	 * Matches by cid only. TextUtils.equals also counts two null cids as equal.
	 */
	private static boolean contains(List<NewsChannelBean> channels, NewsChannelBean channel) {
		for (NewsChannelBean c : channels) {
			if (TextUtils.equals(c.getCid(), channel.getCid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both grids must be refreshed because each move changes both lists.
	 */
	private void changed() {
		myAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
		save();
	}

	private void save() {
		// The result is set on every save, so the caller reloads even when the user leaves with
		// back.
		SharePreferecesUtils.setParam(context, KEY_MY_CHANNELS, JSON.toJSONString(myChannels));
		setResult(RESULT_OK);
	}
}
