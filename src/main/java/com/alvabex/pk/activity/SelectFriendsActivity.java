/*
 * Lets the user pick friends from a server-loaded list grouped under the upper-case first letter
 * of each name's pinyin, with "#" for names that fail the letter test. loadFriends fills
 * allFriends, friendsBySection, the sorted sectionKeys and each section's start position; the
 * search box and the letter bar then narrow or scroll that list. FriendAdapter takes only its
 * count from filteredFriends and finds each row's friend through friendsBySection, using the
 * section and offset it works out from sectionPositions. Choices are held in selectedFriends,
 * seeded from one of two static maps in Analytics chosen by copyMode, and written back to that
 * same map only on submit. onCreate must bind views before attaching listeners, and loadFriends is
 * what creates the adapter that the listeners use.
 */
package com.alvabex.pk.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseUser;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.ContactInfo;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.net.ParamRequest;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.PinyinConverter;
import com.alvabex.pk.ui.widget.dynamic.MyLetterListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectFriendsActivity extends KXActivity {
 
	private EditText searchInput; // 选择好友界面上边获取关键字的编辑框
	private ListView friendListView; // 好友列表
	private ImageView cancelButton; // 左上角关闭按钮
	private ImageView submitButton; // 右上角提交按钮
	private MyLetterListView letterListView; // 右边的字母表
	private List<ContactInfo> filteredFriends = new ArrayList<ContactInfo>(); // 过滤后的数据源
	private FriendAdapter adapter; // 好友列表适配器
	private int copyMode; // Intent中的copyto值，决定读写哪一个全局选择集合
	private PinyinConverter pinyinConverter; // 汉字转化为拼音的类
	private List<Integer> sectionPositions = new ArrayList<Integer>(); // 标识字母在过滤后的列表中的位置
	private List<String> sectionTitles = new ArrayList<String>(); // 标识字母数组
	// 已选择好友集合（key为好友id， value为好友的id、名字和头像）
	private Map<String, Map<String, String>> selectedFriends = new HashMap<String, Map<String, String>>();
	private LinearLayout selectedAvatarsLayout; // 上方头像缩略区域
	public List<ContactInfo> allFriends = new ArrayList<ContactInfo>(); // 全部好友数据源
	public Map<String, List<ContactInfo>> friendsBySection = new HashMap<String, List<ContactInfo>>(); // 按字母分组的好友数据源
	public Map<String, Integer> sectionPositionMap = new HashMap<String, Integer>(); // 标识字母在原始列表中的位置
	public List<String> sectionKeys = new ArrayList<String>(); // 标识字母数据源
	public List<Integer> sectionStartPositions = new ArrayList<Integer>(); // 标识字母在原始数据中的位置数据源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectfriends_activity);
		// copyto为0时使用第一个全局选择集合，否则使用第二个
		copyMode = this.getIntent().getIntExtra("copyto", 0);
		bindViews();
		setListeners();
		initSelection();
		this.trackScreen();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/*
	 * 设置窗口各部件的状态
	 */
	private void bindViews() {
		cancelButton = (ImageView) findViewById(R.id.selectfriends_cancel);
		submitButton = (ImageView) findViewById(R.id.selectfriends_submit);
		searchInput = (EditText) findViewById(R.id.selectfriends_search);
		friendListView = (ListView) findViewById(R.id.selectfriends_display);
		letterListView = (MyLetterListView) findViewById(R.id.selectfriends_letter);
		selectedAvatarsLayout = (LinearLayout) findViewById(R.id.selectfriends_list);
	}

	/*
	 * 设置控件事件监听
	 */
	private void setListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存选择结果
				if (copyMode == 0) {
					// The static field is given this activity's map instance, which replaces the
					// previous selection outright rather than merging into it.
					com.alvabex.Analytics.selectedFriends = selectedFriends;
				} else {
					com.alvabex.Analytics.copyToFriends = selectedFriends;
				}
				setResult(RESULT_OK);
				finish();
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The three lists are cleared together because the adapter requires sectionTitles
				// and sectionPositions to describe exactly the rows in filteredFriends.
				filteredFriends.clear();
				sectionPositions.clear();
				sectionTitles.clear();
				String keyword = s.toString().toUpperCase(); // 获取关键字
				if (keyword.length() > 0) {
					// A match needs the whole upper-cased keyword to equal a section key, so only
					// single letters find anything. Typing "a" becomes "A" and shows group A with
					// its header at row 0, while "AB" or a digit leaves the list empty.
					if (keyword.matches("^[a-z,A-Z].*$")) { // 如果是字母
						if (friendsBySection.containsKey(keyword)) {
							// 如果有该分组数据
							List<ContactInfo> sectionList = friendsBySection
									.get(keyword); // 获取相关数据
							filteredFriends.addAll(sectionList);
							sectionTitles.add(keyword);
							sectionPositions.add(0);
							adapter.notifyDataSetChanged(); // 刷新显示
						} else {
							adapter.notifyDataSetChanged(); // 刷新显示
						}
					} else { // 如果不是字母

						adapter.notifyDataSetChanged(); // 刷新列表
					}
				} else {
					// Clearing the box restores the full list and the section layout that
					// loadFriends built.
					filteredFriends.addAll(allFriends); // 重新添加所有好友
					sectionPositions.addAll(sectionStartPositions); // 重新初始化字母位置数组
					sectionTitles.addAll(sectionKeys); // 重新初始化字母字符数组
					adapter.notifyDataSetChanged(); // 刷新显示
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The friend is not taken from filteredFriends; the code finds the row's section,
				// then takes the offset from that section's start inside its friendsBySection
				// list. With starts [0, 1, 3], row 4 is section 2 at offset 1.
				int sectionId = adapter.getSectionForPosition(position); // 获取当前位置所在的分区
				// 获取点击好友信息
				final ContactInfo thisFriend = friendsBySection.get(
						sectionTitles.get(sectionId)).get(
						position - adapter.getPositionForSection(sectionId));
				// A tap toggles the friend, using the same uid-keyed map and the uid/name/avatar
				// entries as the row checkbox.
				if (selectedFriends.containsKey(thisFriend.getUid())) {
					selectedFriends.remove(thisFriend.getUid()); // 更新信息
				} else {
					Map<String, String> friend = new HashMap<String, String>();
					friend.put("uid", thisFriend.getUid());
					friend.put("name", thisFriend.getName());
					friend.put("avatar", thisFriend.getAvatar());
					selectedFriends.put(thisFriend.getUid(), friend);// 更新信息
				}
				adapter.notifyDataSetChanged(); // 刷新列表
				refreshSelectedAvatars(); // 刷新选择好友缩略头像区域
			}
		});
		letterListView
				.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String letter) {
						// The jump uses sectionPositionMap, which holds positions in the full
						// list; letters with no group have no entry and are ignored.
						if (sectionPositionMap.get(letter) != null) {
							friendListView.setSelection(sectionPositionMap
									.get(letter));
						}
					}
				});

	}

	/*
	 * 初始化选择状态，包括选择好友集合的初始化
	 */
	private void initSelection() {
		if (copyMode == 0) {
			// putAll copies the global entries into this activity's own map, so toggles made here
			// do not reach the global selection until submit.
			selectedFriends.putAll(com.alvabex.Analytics.selectedFriends);
		} else {
			selectedFriends.putAll(com.alvabex.Analytics.copyToFriends);
		}
		pinyinConverter = new PinyinConverter(app);
		refreshSelectedAvatars();
		loadFriends();
	}

	/*
	 * 刷新当前选择的好友缩略头像区域
	 */
	private void refreshSelectedAvatars() {
		ImageView avatarView, endView;
		// The strip is rebuilt from scratch on every change: one thumbnail per selected friend, in
		// HashMap iteration order, followed by one fixed marker image at the end.
		selectedAvatarsLayout.removeAllViews();
		Iterator<Entry<String, Map<String, String>>> iter = selectedFriends
				.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry<String, Map<String, String>> entry = iter.next();
			Map<String, String> friend = entry.getValue();
			avatarView = createAvatarView();
			ImageLoader.getInstance().displayImage(
					AppHelper.resolveUrl(friend.get("avatar")), avatarView,
					AppConfig.placeholderOptions);
			selectedAvatarsLayout.addView(avatarView);
			selectedAvatarsLayout.invalidate();
		}
		endView = createAvatarView();
		endView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.gifts_head_location));
		selectedAvatarsLayout.addView(endView);
		selectedAvatarsLayout.invalidate();
	}

	/*
	 * 创建一个缩略头像ImageView
	 */
	private ImageView createAvatarView() {
		ImageView imageView = new ImageView(this);
		// 35dp is converted to pixels for the current screen, so a density of 2.0 gives 70px; the
		// padding of 4 is in raw pixels.
		final int size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 35f, getResources()
						.getDisplayMetrics());
		imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		imageView.setPadding(4, 4, 4, 4);
		return imageView;
	}

	/*
	 * 从服务端载入朋友数据
	 */
	private void loadFriends() {
		// The request runs only when no friends are loaded yet. The adapter is attached below
		// straight away, before the response arrives, and the callback refreshes it once the data
		// is ready.
		if (allFriends.isEmpty()) {
			ParamRequest request = new ParamRequest(AppConfig.ApiUrls.getBuddyUrl);
			request.put("uid", ParseUser.getCurrentUser().getObjectId());

			request.send(new Callbacks.SuccessListener<JSONObject>() {

				@Override
				public void onSuccess(JSONObject response) {
					// Any status other than 1 leaves the lists as they are, which at first load
					// means the list stays empty.
					if (response.optInt("status") == 1) {
						allFriends.clear();
						sectionStartPositions.clear();
						sectionKeys.clear();
						try {
							JSONArray data = response.optJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								try {
									JSONObject friendJson = data.getJSONObject(i);
									ContactInfo f = new ContactInfo();
									f.setUid(friendJson.getString("uid"));
									f.setName(friendJson.getString("username"));
									f.setAvatar(friendJson.getString("avatar"));
									f.setPinyin(pinyinConverter.toPinyin(f.getName()));
									if (!TextUtils.isEmpty(f.getPinyin())) {
										// The sort letter is the upper-cased first character of
										// the pinyin, so a name whose pinyin begins with "z" is
										// grouped under "Z".
										f.setSortLetter(f.getPinyin().substring(0, 1).toUpperCase());
									}
									allFriends.add(f);
									// When the pinyin was empty no sort letter was set; that, and any
									// value that does not start with a Latin letter, falls into the "#"
									// group.
									if (f.getSortLetter() != null && f.getSortLetter().matches("^[a-z,A-Z].*$")) { // 如果是字母
										if (sectionKeys.contains(f.getSortLetter())) { // 如果此分组已存在
											friendsBySection.get(f.getSortLetter()).add(f);
										} else { // 如果此分组不存在
											sectionKeys.add(f.getSortLetter());
											List<ContactInfo> tmpList = new ArrayList<ContactInfo>();
											tmpList.add(f);
											friendsBySection.put(f.getSortLetter(), tmpList);
										}
									} else { // 如果不是字母
										if (sectionKeys
												.contains("#")) { // 如果此分组已存在
											friendsBySection
													.get("#")
													.add(f);
										} else { // 如果此分组不存在
											sectionKeys
													.add("#");
											List<ContactInfo> tmpList = new ArrayList<ContactInfo>();
											tmpList.add(f);
											friendsBySection
													.put("#",
															tmpList);
										}
									}
								} catch (Exception e) {
									// A friend that fails to parse is left out; the others are still listed.
									e.printStackTrace();
								}
							}
							// Sorting puts "#" ahead of every letter because its character code is
							// lower. For example, groups B with 3 friends, # with 1 and A with 2
							// sort to [#, A, B], and the loop below gives them starts 0, 1 and 3.
							Collections.sort(sectionKeys);// 按字母顺序排序
							int startPosition = 0;
							// Each start is the running total of the sizes of the groups before
							// it. Those starts also serve as positions in the full list, because
							// rows are shown group by group in sectionKeys order.
							for (int i = 0; i < sectionKeys.size(); i++) {
								sectionPositionMap
										.put(sectionKeys.get(i), startPosition);
								sectionStartPositions.add(startPosition);
								startPosition += friendsBySection.get(
										sectionKeys.get(i)).size();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// After a reload the filter is reset to the full list, whatever is typed
						// in the search box.
						filteredFriends.clear();
						sectionPositions.clear();
						sectionTitles.clear();
						filteredFriends.addAll(allFriends);
						sectionPositions.addAll(sectionStartPositions);
						sectionTitles.addAll(sectionKeys);
						adapter.notifyDataSetChanged();
					}
				}
			});
		} else {
			// When data is already loaded, the filtered lists are filled directly and no request
			// is sent.
			filteredFriends.addAll(allFriends);
			sectionPositions.addAll(sectionStartPositions);
			sectionTitles.addAll(sectionKeys);
		}
		adapter = new FriendAdapter();
		friendListView.setAdapter(adapter);
	}

	/**
	 * 
	 * @ClassName: FriendAdapter
	 * @Description: 好友列表适配器类
	 * 
	 */
	private class FriendAdapter extends BaseAdapter implements SectionIndexer {

		@Override
		public int getCount() {
			return filteredFriends.size();
		}

		@Override
		public Object getItem(int position) {
			return filteredFriends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and reused with their cached child views; each bind
			// below resets visibility, text, image and checked state, because a reused view still
			// shows the previous row's values.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectFriendsActivity.this)
						.inflate(R.layout.selectfriends_activity_item, null);
				holder = new ViewHolder();
				holder.alphaText = (TextView) convertView
						.findViewById(R.id.selectfriends_item_alpha);
				holder.alphaLine = (ImageView) convertView
						.findViewById(R.id.selectfriends_item_alpha_line);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.selectfriends_item_avatar);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.selectfriends_item_name);
				holder.statusIcon = (ImageView) convertView
						.findViewById(R.id.selectfriends_item_status);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.selectfriends_item_style);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int sectionId = getSectionForPosition(position);
			String section;
			// When the position is beyond the last section, the first section title is used
			// instead.
			if (sectionId < sectionTitles.size()) {
				section = sectionTitles.get(sectionId);
			} else {
				section = sectionTitles.get(0);
			}
			final ContactInfo f = friendsBySection.get(section).get(
					position - getPositionForSection(sectionId));
			// The letter header and divider appear only on the first row of each section.
			if (getPositionForSection(sectionId) == position) {
				holder.alphaText.setVisibility(View.VISIBLE);
				holder.alphaLine.setVisibility(View.VISIBLE);
				holder.alphaText.setText(sectionTitles.get(sectionId));
			} else {
				holder.alphaText.setVisibility(View.GONE);
				holder.alphaLine.setVisibility(View.GONE);
			}
			holder.nameText.setText(f.getName());
			ImageLoader.getInstance().displayImage(
					AppHelper.resolveUrl(f.getAvatar()), holder.avatar,
					AppConfig.placeholderOptions);
			holder.statusIcon.setVisibility(View.GONE);
			if (selectedFriends.containsKey(f.getUid())) { // 如果此朋友已被选中
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			// A new listener is set on every bind so that it captures this row's friend and not
			// one from an earlier use of the recycled view.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectedFriends.containsKey(f.getUid())) { // 已选，删除选中数据
						selectedFriends.remove(f.getUid());
					} else {
						Map<String, String> friend = new HashMap<String, String>();
						friend.put("uid", f.getUid());
						friend.put("name", f.getName());
						friend.put("avatar", f.getAvatar());
						selectedFriends.put(f.getUid(), friend);// 更新信息
					}
					// Refreshing the whole list updates every checkbox, and the avatar strip is
					// rebuilt to match.
					FriendAdapter.this.notifyDataSetChanged();
					refreshSelectedAvatars(); // 刷新上方头像缩略区域
				}
			});
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return sectionTitles.toArray();
		}

		@Override
		public int getPositionForSection(int sectionId) {
			// Indexes outside the current sections give -1.
			if (sectionId >= 0 && sectionId < sectionTitles.size()) {
				return sectionPositions.get(sectionId);
			} else {
				return -1;
			}
		}

		@Override
		public int getSectionForPosition(int position) {
			int section = -1;
			if (position >= 0 && position < filteredFriends.size()) {
				// The start positions are ascending and never repeat, because every group has at
				// least one friend. When the search misses, it returns minus the insertion point
				// minus one, so -index-2 is the section that begins just before the row. With
				// starts [0, 1, 3], row 4 has insertion point 3, gives index -4 and maps to
				// section 2; row 3 is found directly at index 2.
				int index = Arrays.binarySearch(sectionPositions.toArray(),
						position);
				section = index < 0 ? (-index - 2) : index;
			}
			return section;
		}

		/**
		 * Holds the row's child views so a reused view skips the findViewById lookups.
		 */
		class ViewHolder {

			TextView alphaText;
			ImageView alphaLine;
			ImageView avatar;
			TextView nameText;
			ImageView statusIcon;
			CheckBox checkBox;
		}

	}

}
