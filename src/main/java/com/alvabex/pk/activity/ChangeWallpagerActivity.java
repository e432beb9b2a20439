/*
 * Shows a grid of wallpapers and returns the id of the picked one. The list comes from the server
 * on first use and is kept in a static field, so later screens bind it at once. Tapping a cell
 * stores its id and redraws the grid to move the highlight; the back button and the system back
 * key both finish with RESULT_OK and the id in "wid" when one is set.
 */
package com.alvabex.pk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.Wallpaper;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.ui.widget.ImageButtonTarget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeWallpagerActivity extends KXActivity {

	// Shared across instances; loaded from the server only once.
	private static List<Wallpaper> wallpapers = null;

	private ImageView backButton;
	private GridView gridView;
	private WallpaperAdapter adapter;

	/**
	 * Starts from the "wid" extra, so the current wallpaper is highlighted on open; null means
	 * none.
	 */
	private String selectedWid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.changewallpager_activity);
		this.bindViews();
		this.selectedWid = this.getIntent().getStringExtra("wid");
		this.setupBackButton();
		this.loadWallpapers();
		this.trackScreen();
	}

	private void bindViews() {
		this.backButton = (ImageView) this.findViewById(R.id.changewallpager_back);
		this.gridView = (GridView) this.findViewById(R.id.changewallpager_display);
	}
	
	private void setupBackButton() {
		this.backButton.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				final Intent result = new Intent();
				// The result is RESULT_OK even when nothing was picked; then the intent simply has
				// no "wid".
				if (ChangeWallpagerActivity.this.selectedWid != null) result.putExtra("wid", ChangeWallpagerActivity.this.selectedWid);
				ChangeWallpagerActivity.this.setResult(Activity.RESULT_OK, result);
				ChangeWallpagerActivity.this.finish();
			}
			
		});
	}

	// Binds the cached wallpaper list to the grid.
	private void setupAdapter() {
		this.adapter = new WallpaperAdapter();
		this.adapter.setItems(wallpapers);
		this.gridView.setAdapter(this.adapter);
	}

	private void loadWallpapers() {
		// The cache is filled only by a status-1 response; a failed load leaves it null, so the
		// next open asks again.
		if (wallpapers == null) {
			final ParamRequest request = new ParamRequest(AppConfig.ApiUrls.getWallsUrl);
			request.send(new Callbacks.SuccessListener<JSONObject>(){

				@Override
				public void onSuccess(JSONObject response) {
					if (response.optInt("status") == 1) {
						JSONArray array = response.optJSONArray("data");
						// The "data" array of a status-1 response is read in order; each element
						// becomes one Wallpaper with its id and price.
						int len = array.length();
						ChangeWallpagerActivity.wallpapers = new ArrayList<Wallpaper>(len);
						for (int index=0; index<len; index++) {
							JSONObject object = array.optJSONObject(index);
							Wallpaper wallpaper = new Wallpaper();
							wallpaper.setWid(object.optString("wid"));
							wallpaper.setPrice(object.optInt("price"));
							ChangeWallpagerActivity.wallpapers.add(wallpaper);
						}
						// The adapter is only set after the list exists, since getCount reads
						// items.size().
						ChangeWallpagerActivity.this.setupAdapter();
					}
				}
			});
		} else {
			this.setupAdapter();
		}
	}
	
	/**
	 * Mirrors the back button so both exits report the selection the same way.
	 */
	@Override
	public void onBackPressed() {
		final Intent result = new Intent();
		if (this.selectedWid != null) result.putExtra("wid", this.selectedWid);
		this.setResult(Activity.RESULT_OK, result);
		this.finish();
	}
	
	// Wallpaper grid adapter.
	private class WallpaperAdapter extends BaseAdapter {

		private List<Wallpaper> items = null;

		public void setItems(List<Wallpaper> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageButton button = null;
			if (convertView == null) {
				button = new ImageButton(ChangeWallpagerActivity.this);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
				// Each cell is a third of screenWidth minus 30, e.g. 1080 gives (1080 - 30) / 3 =
				// 350 px square.
				params.width = (ChangeWallpagerActivity.this.screenWidth - 30) / 3;
				params.height = (ChangeWallpagerActivity.this.screenWidth - 30) / 3;
				button.setLayoutParams(params);
			} else {
				button = (ImageButton) convertView;
			}
			Wallpaper wallpaper = this.items.get(position);
			// Recycled buttons need both branches: the highlight is set only on the selected id
			// and cleared on every other cell.
			if (ChangeWallpagerActivity.this.selectedWid != null && ChangeWallpagerActivity.this.selectedWid.equals(wallpaper.getWid())) {
				button.setImageResource(R.drawable.change_background_picture_btn);
			} else {
				button.setImageBitmap(null);
			}
			// The id rides on the view as a tag so the click handler reads it from the tapped view
			// rather than from position.
			button.setTag(R.id.view_tag_wid, wallpaper.getWid());
			ImageLoader.getInstance().displayImage(AppHelper.getWallpaperUrl(wallpaper.getWid()), new ImageButtonTarget(button));
			button.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					ChangeWallpagerActivity.this.selectedWid = (String) v.getTag(R.id.view_tag_wid);
					// Redrawing every cell moves the highlight from the old selection to the new
					// one.
					WallpaperAdapter.this.notifyDataSetChanged();
				}
				
			});
			return button;
		}
	}

}
