package com.torvivio.app.caroo.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The trouble-code pager of the first detail page: one DtcCodeFragment a code, each asking the DTC
 * server for the generic description, as the trip screen does.
 */
class DtcAdapter extends FragmentStatePagerAdapter {
	final DrivingMeterFragment fragment;

	private final String[] codes;

	DtcAdapter(DrivingMeterFragment fragment, Context context, FragmentManager fm, String[] codes) {
		super(fm);
		this.fragment = fragment;
		this.codes = codes;
	}

	@Override
	public Fragment getItem(int position) {
		return DtcCodeFragment.newInstance("generic", codes[position]);
	}

	@Override
	public int getCount() {
		return codes.length;
	}
}
