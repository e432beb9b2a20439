/*
 * Shows a community feed list in a BaseFunctionActivity and turns its collect menu button into a
 * button that starts WriteRecordActivity for a result.
 */
package com.alvabex.pk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.alvabex.pk.R;
import com.alvabex.pk.ui.fragment.BaseFragment;
import com.alvabex.pk.ui.fragment.CommunityListFragment;

public class OtherFeedListActivity extends BaseFunctionActivity {
	private CommunityListFragment feedFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackScreen();
	}

	@Override
	protected BaseFragment createFragment() {
		// Keeps the created fragment in a field as well as returning it.
		feedFragment = new CommunityListFragment();
		return feedFragment;
	}

	@Override
	protected String getTitleText() {
		return getResources().getString(R.string.main_tab_title_community);
	}
	

	@Override
	protected void initMenu() {
		try{
			super.initMenu();
			// Read once when the menu is built; the click listener captures these final copies.
			final String category = getIntent().getStringExtra("category");
			final String owner = getIntent().getStringExtra("owner");
			ImageView imgWriteBlog = (ImageView) findViewById(R.id.detail_menu_collect);
			imgWriteBlog.setImageResource(R.drawable.ic_add_circle_outline_white_24dp);
			imgWriteBlog.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OtherFeedListActivity.this,WriteRecordActivity.class);
					// The extras are forwarded only when both are present; if either is null,
					// neither is passed.
					if(category!=null&&owner!=null){
						intent.putExtra("category", category);
						intent.putExtra("owner", owner);
					}
					// Request code 2 identifies this launch when a result comes back.
					startActivityForResult(intent, 2);
				}
			});
			findViewById(R.id.detail_menu_share).setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
