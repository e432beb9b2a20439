/*
 * A PagerAdapter that gives subclasses a list-style getView(position, convertView, container) by
 * keeping pages removed in destroyItem in a ViewRecycler and offering them back in
 * instantiateItem. Views whose type is ITEM_VIEW_TYPE_IGNORE are never stored or reused. The
 * constructor calls getViewTypeCount, so an override runs before subclass fields are assigned.
 */
package com.belvaren.custorm;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final ViewRecycler recycler;

	public RecyclingPagerAdapter() {
		this(new ViewRecycler());
	}

	RecyclingPagerAdapter(ViewRecycler recycler) {
		this.recycler = recycler;
		this.recycler.setViewTypeCount(getViewTypeCount());
	}

	@Override
	public void notifyDataSetChanged() {
		// Active views are moved to scrap before the base class notifies observers.
		recycler.scrapActiveViews();
		super.notifyDataSetChanged();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, final int position) {
		final int viewType = getItemViewType(position);
		View recycledView = null;
		// a view of the ignored type is not recycled
		if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
			recycledView = recycler.getScrapView(position, viewType);
		}
		// recycledView is null when no scrap view exists or the type is ignored, so getView must
		// handle both.
		View view = getView(position, recycledView, container);
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		final View view = (View) object;
		container.removeView(view);
		// Views of the ignored type are simply dropped, never recycled.
		final int viewType = getItemViewType(position);
		if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
			recycler.addScrapView(view, position, viewType);
		}
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// Each page object is its view itself.
		return view == object;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);

	public int getViewTypeCount() {
		return 1;
	}

	public int getItemViewType(int position) {
		return 0;
	}
}
