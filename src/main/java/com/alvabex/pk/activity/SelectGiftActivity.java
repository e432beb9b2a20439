/*
 * Lets the user pick a gift from the shared Analytics.gifts list, shown over two swipeable pages
 * of up to 16 grid cells each. Both pages are inflated from the same layout in onCreate, before
 * bindViews, which looks up each page's grid inside it. The second page reads the list from index
 * 16 on, both in its adapter and in its click handler. A tap returns the chosen gift under
 * "result" with RESULT_OK, and the two dots under the pager mark the current page.
 */
package com.alvabex.pk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.bean.GiftResult;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for selecting gifts
 * 
 */
public class SelectGiftActivity extends KXActivity {

	private ImageView backButton;
	private ViewPager giftPager;
	private ImageView dot1, dot2;

	/**
	 * Holds the two page views in order; the pager adapter adds and removes these same objects
	 * rather than inflating new ones.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private View firstPage, secondPage;
	private GridView firstGrid, secondGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.selectgift_activity);

		// Both pages come from the same layout, so each grid is found by the same id within its
		// own page rather than through the activity.
		firstPage = LayoutInflater.from(this).inflate(
				R.layout.selectgift_activity_view, null);
		secondPage = LayoutInflater.from(this).inflate(
				R.layout.selectgift_activity_view, null);

		bindViews();
		setListeners();
		initialize();
		trackScreen();
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.title_bar_btn_back);
		giftPager = (ViewPager) findViewById(R.id.selectgift_viewpager);

		dot1 = (ImageView) findViewById(R.id.selectgift_dot1);
		dot2 = (ImageView) findViewById(R.id.selectgift_dot2);

		firstGrid = (GridView) firstPage
				.findViewById(R.id.selectgift_view_display);
		secondGrid = (GridView) secondPage
				.findViewById(R.id.selectgift_view_display);

	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		giftPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only pages 0 and 1 exist, so one dot is set to selected and the other to normal.
				switch (position) {
				case 0:
					dot1.setImageResource(R.drawable.gifts_dot_selected);
					dot2.setImageResource(R.drawable.gifts_dot_normal);
					break;
				case 1:
					dot2.setImageResource(R.drawable.gifts_dot_selected);
					dot1.setImageResource(R.drawable.gifts_dot_normal);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

		firstGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// On the first page the grid position is the list index.
				intent.putExtra("result", Analytics.gifts.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		secondGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// On the second page cell 0 is gift 16, so cell 3 returns gift 19.
				intent.putExtra("result", Analytics.gifts.get(position+16));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initialize() {
		checkGiftsAndSetup();
	}

	private void setupPagers() {
		firstGrid.setAdapter(new GiftGridAdapter(0));
		secondGrid.setAdapter(new GiftGridAdapter(1));

		pageViews.add(firstPage);
		pageViews.add(secondPage);

		GiftPagerAdapter pagerAdapter = new GiftPagerAdapter();
		giftPager.setAdapter(pagerAdapter);
	}

	private void checkGiftsAndSetup() {
		// With no gifts loaded, the screen closes before any adapter or page is set up.
		if (Analytics.gifts.isEmpty()) {
			finish();

		}
		else {
			setupPagers();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private class GiftPagerAdapter extends PagerAdapter {
		/**
		 * Uses the View-container forms of the PagerAdapter methods: each page is added to the
		 * pager when created and removed when destroyed, and the page view itself serves as the
		 * key object.
		 */
		@Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        /**
         * This identity test matches because instantiateItem returns the page view itself.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so there is nothing to restore.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

	}

	private class GiftGridAdapter extends BaseAdapter {

		/**
		 * The page number; getView handles 0 and 1, adding an offset of 16 for page 1.
		 */
		private int page;

		public GiftGridAdapter(int page) {
			this.page = page;
		}

		/**
		 * Example with 20 gifts: page 0 shows min(16, 20) = 16 cells and page 1 shows min(16, 4) =
		 * 4; with 10 gifts, page 1 gets max(0, -6) = 0.
		 */
		@Override
		public int getCount() {
			// Each page shows up to 16 cells, so the two pages together read indices 0 to 31 of
			// the gift list; a shorter list leaves the rest of the cells out.
			return Math.max(0, Math.min(16, Analytics.gifts.size() - page * 16));
		}

		@Override
		public Object getItem(int position) {
			// Cells are not looked up through getItem; getView and the click handlers read
			// Analytics.gifts directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectGiftActivity.this)
						.inflate(R.layout.selectgift_activity_item, null);
				holder = new ViewHolder();

				holder.image = (ImageView) convertView
						.findViewById(R.id.selectgift_item_image);
				holder.title = (TextView) convertView
						.findViewById(R.id.selectgift_item_title);

				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The switch applies the same offset that the second grid's click handler uses, so
			// each cell shows the gift its tap returns.
			GiftResult gift = null;
			switch (page) {
			case 0:
				gift = Analytics.gifts.get(position);
				break;
			case 1:
				gift = Analytics.gifts.get(position + 16);
				break;
			}

			ImageLoader.getInstance().displayImage(
					AppHelper.getGiftUrl(gift.getGiftId()), holder.image,
					AppConfig.transparentOptions);
			holder.title.setText(gift.getGiftName());

			return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView title;
		}
	}

}
