/*
 * Pager adapter that serves a fixed list of detail page fragments by index, with the page count
 * equal to the list size.
 */
package com.torvivio.app.caroo.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class DtcPagerAdapter extends FragmentStatePagerAdapter {
	final DrivingDetailInfoActivity activity;

	/**
	 * The caller's raw list is stored by reference, so any change the caller makes to it changes
	 * what the adapter serves.
	 */
	private ArrayList<DetailPageFragment> pages;

	public DtcPagerAdapter(DrivingDetailInfoActivity activity, FragmentManager fm,
			ArrayList fragments) {
		super(fm);
		this.activity = activity;
		pages = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
