/*
 * Runs the main screen: a title bar with search and drawer buttons, a nav bar of icon items built
 * from resource arrays, and a HomeFragment below. Scroll events arriving on EventBus fade the
 * title bar and switch between the search bar and the nav items with chained animations.
 * SharedPreferences files "MAIN" and "NOTIFICATION" hold a launch counter, the default search
 * word, the public chat timestamps and per-tab dot flags. These are read again on each resume to
 * pick plain or dotted icons. onCreate must inflate the layout before the view holder looks up
 * views, and must build the nav items before onResume reads their icons.
 */
package com.alvabex.pk.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.AtTopEvent;
import com.alvabex.pk.bean.LeaveTopEvent;
import com.alvabex.pk.bean.ScrollProgressEvent;
import com.alvabex.pk.model.CountHolder;
import com.alvabex.pk.model.TextHolder;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.ui.fragment.HomeFragment;
import com.alvabex.pk.ui.fragment.FeedbackDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

	/**
	 * Holds the views looked up once from the decor view; navItems and navIcons stay null here and
	 * are filled by setupNavItems.
	 */
	private static class MainViewHolder {
		public View titleBar;
		public View drawerButton;
		public View searchButton;
		public View searchBar;
		public TextView searchText;
		public LinearLayout navBar;
		public View[] navItems;
		public ImageView[] navIcons;

		public MainViewHolder(View root) {
			titleBar = root.findViewById(R.id.title_bar_main);
			drawerButton = root.findViewById(R.id.btn_drawer);
			searchButton = root.findViewById(R.id.btn_search);
			searchBar = root.findViewById(R.id.search_bar);
			searchText = (TextView) root.findViewById(R.id.search_text);
			navBar = (LinearLayout) root.findViewById(R.id.nav_bar);
		}
	}

	/**
	 * Set in initViewHolder; every later view access goes through it.
	 */
	private MainViewHolder navViews;
	/**
	 * One drawable reused for every alpha change, so setTitleBarAlpha only adjusts its alpha.
	 */
	private ColorDrawable titleBarBackground;
	/**
	 * The animation set last started by showSearchBar or showNavItems, kept so the next one can
	 * cancel it.
	 */
	private AnimatorSet navAnimator;
	/**
	 * Rotation and scale steps run one after the other, so a full switch takes 600 + 600 = 1200
	 * ms.
	 */
	private int rotateDuration = 600;
	private int scaleDuration = 600;

	/**
	 * Container view ids read from R.array.btn_container_view_ids; setupNavItems gives them to the
	 * inflated items, so the ids tested here match.
	 */
	private int[] navItemIds;
	private OnClickListener navItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Context context = MainActivity.this;
			int id = v.getId();
			if (id == R.id.btn_container_players) {
				launchActivity(context, PlayerListActivity.class);
			} else if (id == R.id.btn_container_game) {
				launchActivity(context, GameListActivity.class);
			}else if (id == R.id.btn_container_news) {
				launchActivity(context, ArenaListActivity.class);
			} else if (id == R.id.btn_container_subject) {
				// This item delegates to AppHelper instead of starting a class directly.
				AppHelper.openMainActivity(context);
			} else if (id == R.id.btn_container_gift) {
				launchActivity(context, UserProfileActivity.class);
			}
		}
	};

	/**
	 * Shared by the search button and the search bar, so a tap on either opens SearchActivity.
	 */
	private OnClickListener searchClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, SearchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers before the views exist; the subscribers below dereference navViews.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_main);
		// Must follow setContentView, since the holder finds its views in the inflated decor view.
		initViewHolder();
		// Needs navViews, and also builds the nav items that onResume's updateNavDots loops over.
		bindListeners();
		addMainFragment();
		recordLaunch();
		trackScreen();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Counts app launches and offers the feedback dialog on the second one
	private void recordLaunch() {
		try {
			SharedPreferences sharedPreferences = getSharedPreferences("MAIN", MODE_PRIVATE);
			// The count starts at 0, so the first launch stores 1 and the second reaches 2 and
			// shows the dialog; later launches only keep counting.
			int times = sharedPreferences.getInt("times_launcher", 0);
			times++;

			if (times == 2) {
				// Returning here skips the save below, so the stored count stays at 1 for this
				// launch.
				if (FeedbackDialog.isShowing)
					return;
				FeedbackDialog dialog = new FeedbackDialog();
				dialog.show(getSupportFragmentManager(), FeedbackDialog.TAG);
			}
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("times_launcher", times);
			editor.apply();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so dots change when another screen has changed the preference
		// flags.
		updateNavDots();
		updateDrawerIcon();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	private void initViewHolder() {
		navViews = new MainViewHolder(getWindow().getDecorView());
	}

	private void bindListeners() {
		navViews.drawerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks public chat as seen: copying last_public_chat into last_public_chat_check
				// makes updateDrawerIcon show the plain icon on the next resume. For example, a
				// last chat of 500 and a check of 300 show the dot; after this click both are 500.
				SharedPreferences preferences = getApplicationContext().getSharedPreferences(
						"MAIN",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.remove("newchat");
				editor.putLong("last_public_chat_check", preferences.getLong("last_public_chat",0));
				// commit writes synchronously, so the values are stored before ChatActivity
				// starts.
				editor.commit();
				
				Intent intent = new Intent(MainActivity.this, ChatActivity.class);
				intent.putExtra("type","public");
				startActivity(intent);
				
			}
		});

		navViews.searchButton.setOnClickListener(searchClickListener);
		navViews.searchBar.setOnClickListener(searchClickListener);

		SharedPreferences preferences = getSharedPreferences("MAIN", MODE_PRIVATE);
		// May be null; setSearchHint then uses the default string.
		String word = preferences.getString("DEFAULT_SEARCH_WORD", null);
		setSearchHint(word);

		titleBarBackground = new ColorDrawable(getResources().getColor(R.color.title_bar_main_bg));
		setupNavItems(this);

	}

	private void setupNavItems(Context context) {
		Resources res = context.getResources();
		// The four arrays are read in parallel by index; itemCount comes from the icon drawable
		// array, so the others need at least as many entries. Any missing entry gives -1.
		TypedArray navItemContainerRes = res.obtainTypedArray(R.array.btn_container_view_ids);
		TypedArray navItemIconRes = res.obtainTypedArray(R.array.btn_icon_res_ids);
		TypedArray navItemIconDotRes = res.obtainTypedArray(R.array.btn_icon_dot_res_ids);
		TypedArray navItemIconIds = res.obtainTypedArray(R.array.btn_icon_view_ids);

		int itemCount = navItemIconRes.length();
		navItemIds = new int[itemCount];
		int[] navIconIds = new int[itemCount];
		int[] navIconResIds = new int[itemCount];
		int[] navIconDotResIds = new int[itemCount];
		for (int i = 0; i < itemCount; i++) {
			navItemIds[i] = navItemContainerRes.getResourceId(i, -1);
			navIconIds[i] = navItemIconIds.getResourceId(i, -1);
			navIconResIds[i] = navItemIconRes.getResourceId(i, -1);
			navIconDotResIds[i] = navItemIconDotRes.getResourceId(i, -1);
		}
		// Each TypedArray must be recycled once its ids are copied out.
		navItemContainerRes.recycle();
		navItemIconIds.recycle();
		navItemIconRes.recycle();
		navItemIconDotRes.recycle();

		ViewGroup navBar = navViews.navBar;

		navViews.navIcons = new ImageView[itemCount];
		navViews.navItems = new View[itemCount];

		for (int i = 0; i < itemCount; i++) {
			// Inflated without attaching so that the id and listener are set before addView.
			View navItem = LayoutInflater.from(context).inflate(R.layout.nav_icon_item, navBar, false);
			navViews.navItems[i] = navItem;
			navViews.navIcons[i] = (ImageView) navItem.findViewById(R.id.btn_icon);
			// The container id lets navItemClickListener tell items apart, and the icon id lets
			// updateNavDots tell icons apart.
			navViews.navItems[i].setId(navItemIds[i]);
			navViews.navIcons[i].setId(navIconIds[i]);
			navViews.navItems[i].setOnClickListener(navItemClickListener);
			navViews.navIcons[i].setImageResource(navIconResIds[i]);
			navBar.addView(navViews.navItems[i]);

			// Items start at scale 0, hidden until a LeaveTopEvent runs showNavItems, which
			// grows them to 1.
			ViewHelper.setScaleX(navViews.navItems[i], 0);
			ViewHelper.setScaleY(navViews.navItems[i], 0);
		}
	}

	private void launchActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// In this class the context passed in is MainActivity.this, an Activity, so the flag is
		// not added in these calls.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private void setSearchHint(String word) {
		String defaultWord = getString(R.string.search_name);
		// Covers both null and "", for example when no default word is stored.
		if (TextUtils.isEmpty(word)) {
			word = defaultWord;
		}
		navViews.searchText.setText(word);
	}

	private void addMainFragment() {
		HomeFragment fragment = new HomeFragment();
		// Replaces whatever sits in fragment_main and tags it with the fragment's title; the
		// commit still goes through if state was already saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, fragment, fragment.getTitle()).commitAllowingStateLoss();
	}

	private void updateNavDots() {
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("NOTIFICATION",
				Context.MODE_PRIVATE);

		// Each icon whose flag in "NOTIFICATION" is non-zero gets its dotted drawable, and a flag
		// of 0 or a missing key gives the plain drawable.
		for (int i = 0; i < navViews.navIcons.length; i++) {
			ImageView icon = navViews.navIcons[i];
			int id = icon.getId();
			if (id == R.id.btn_icon_game) {
				icon.setImageResource(preferences.getInt("game", 0) == 0 ? R.drawable.tab_game
						: R.drawable.tab_game_dot);
			} else if (id == R.id.btn_icon_app) {
				icon.setImageResource(preferences.getInt("app", 0) == 0 ? R.drawable.tab_app
						: R.drawable.tab_app_dot);
			} else if (id == R.id.btn_icon_news) {
				icon.setImageResource(preferences.getInt("news", 0) == 0 ? R.drawable.tab_news
						: R.drawable.tab_news_dot);
			} else if (id == R.id.btn_icon_subject) {
				icon.setImageResource(preferences.getInt("spread", 0) == 0 ? R.drawable.tab_subject
						: R.drawable.tab_subject_dot);
			} else if (id == R.id.btn_icon_gift) {
				icon.setImageResource(preferences.getInt("gift", 0) == 0 ? R.drawable.tab_gift
						: R.drawable.tab_gift_dot);
			}
		}
	}

	/**
	 * Maps a 0..1 progress to 0..255; for example 0.5 gives (int) 127.5 = 127.
	 */
	private void setTitleBarAlpha(double alpha) {
		titleBarBackground.setAlpha((int) (255d * alpha));
		// The drawable is set again after each alpha change.
		navViews.titleBar.setBackgroundDrawable(titleBarBackground);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ScrollProgressEvent e) {
		setTitleBarAlpha(e.progress);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AtTopEvent e) {
		showSearchBar();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LeaveTopEvent e) {
		setTitleBarAlpha(1d);
		// LeaveTopEvent makes the title bar fully opaque and shows the nav items; AtTopEvent only
		// hides them and leaves the alpha as it is.
		showNavItems();
	}

	/**
	 * Replaces the search bar text; an empty text falls back to the default hint.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(TextHolder e) {
		setSearchHint(e.text);
	}

	/**
	 * Puts the dot on the drawer button whatever the stored timestamps are; the next onResume
	 * recomputes it through updateDrawerIcon.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(CountHolder event) {
		((ImageView) navViews.drawerButton).setImageResource(R.drawable.title_bar_btn_drawer_dot);
	}

	/**
	 * Each animation starts from the view's current rotation or scale, so a switch cut short by
	 * cancel carries on from where it stopped.
	 */
	private void showSearchBar() {
		ObjectAnimator navRotate = ObjectAnimator.ofFloat(navViews.searchBar, "rotationX", navViews.searchBar.getRotationX(), 0);
		navRotate.setDuration(rotateDuration);
		int len = navViews.navItems.length;
		ObjectAnimator[] animators = new ObjectAnimator[len];
		for (int i = 0; i < len; i++) {
			PropertyValuesHolder pScaleX = PropertyValuesHolder.ofFloat("scaleX", navViews.navItems[i].getScaleX(), 0);
			PropertyValuesHolder pScaleY = PropertyValuesHolder.ofFloat("scaleY", navViews.navItems[i].getScaleY(), 0);
			ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(navViews.navItems[i], pScaleX, pScaleY);
			objectAnimator.setDuration(scaleDuration);
			animators[i] = objectAnimator;
		}
		// Cancelling the running set stops the two sets of animators from fighting over the
		// same properties.
		if (navAnimator != null)
			navAnimator.cancel();
		AnimatorSet animSet = new AnimatorSet();
		AnimatorSet.Builder builder = animSet.play(animators[0]);
		for (int i = 1; i < len; i++) {
			builder.with(animators[i]);
		}
		// This shrinks the nav items first, then rotates the search bar back to 0 degrees, so it
		// appears after they vanish.
		builder.before(navRotate);
		animSet.start();
		navAnimator = animSet;
	}

	/**
	 * The reverse of showSearchBar: the rotation goes to 90 degrees and the items grow from their
	 * current scale to 1.
	 */
	private void showNavItems() {
		ObjectAnimator navRotate = ObjectAnimator.ofFloat(navViews.searchBar, "rotationX", navViews.searchBar.getRotationX(), 90);
		navRotate.setDuration(rotateDuration);
		int len = navViews.navItems.length;
		ObjectAnimator[] animators = new ObjectAnimator[len];
		for (int i = 0; i < len; i++) {
			PropertyValuesHolder pScaleX = PropertyValuesHolder.ofFloat("scaleX", navViews.navItems[i].getScaleX(), 1);
			PropertyValuesHolder pScaleY = PropertyValuesHolder.ofFloat("scaleY", navViews.navItems[i].getScaleY(), 1);
			ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(navViews.navItems[i], pScaleX, pScaleY);
			objectAnimator.setDuration(scaleDuration);
			animators[i] = objectAnimator;
		}
		if (navAnimator != null)
			navAnimator.cancel();
		AnimatorSet animSet = new AnimatorSet();
		AnimatorSet.Builder builder = animSet.play(animators[0]);
		for (int i = 1; i < len; i++) {
			builder.with(animators[i]);
		}
		// This first turns the search bar edge-on at 90 degrees, then grows the nav items to
		// full size.
		builder.after(navRotate);
		animSet.start();
		navAnimator = animSet;
	}
	
	/**
	 * Shows the dot only when a public chat is newer than the last check. With both keys missing,
	 * both read 0, so the plain icon is shown.
	 */
	private void updateDrawerIcon(){
		long lastPublicChatCheck ;
		long lastPublicChat ;
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("MAIN",
				Context.MODE_PRIVATE);
		
		lastPublicChatCheck = preferences.getLong("last_public_chat_check",0);
		lastPublicChat = preferences.getLong("last_public_chat",0);
		
		((ImageView) navViews.drawerButton).setImageResource(
				lastPublicChat>lastPublicChatCheck ? R.drawable.title_bar_btn_drawer_dot : R.drawable.title_bar_btn_drawer);
	}
}
