/*
 * Keeps DrivingMeterFragment's page markers in step with its trouble-code pager, using the
 * fragment's currentPage as the record of which marker is lit.
 */
package com.torvivio.app.caroo.activity;

import android.widget.ImageView;

import com.torvivio.app.caroo.DrawableResources;

/**
 * Moves the lit marker when onPageSelected reports a new position; the other callbacks do nothing.
 */
class DtcPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final DrivingMeterFragment fragment;

	DtcPageChangeListener(DrivingMeterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int position) {
		((ImageView) fragment.dtcMarkerPanel.getChildAt(fragment.currentPage))
				.setImageResource(DrawableResources.ic_page_indicator_off);
		((ImageView) fragment.dtcMarkerPanel.getChildAt(position))
				.setImageResource(DrawableResources.ic_page_indicator_on);
		// Storing the position lets the next selection turn this marker off; moving from page 0 to
		// page 2 darkens marker 0, lights marker 2 and stores 2.
		fragment.currentPage = position;
	}
}
