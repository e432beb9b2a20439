/*
 * Supplies a pager with fragments from a list filled through addFragment, where page i is the i-th
 * fragment added and the page count is the list size.
 */
package com.belvaren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		return fragments.get(i);
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

	/**
	 * Add fragments before the adapter is attached, or notify it afterwards, since getCount reads
	 * the list directly.
	 */
	public void addFragment(Fragment f) {
		fragments.add(f);
	}
}
