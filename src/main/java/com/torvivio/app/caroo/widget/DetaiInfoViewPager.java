/*
 * A ViewPager that reports any nested ViewPager as scrollable, so horizontal drags over an inner
 * pager go to that pager instead of paging the outer one.
 */
package com.torvivio.app.caroo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class DetaiInfoViewPager extends ViewPager {

	public DetaiInfoViewPager(Context context) {
		super(context);
	}

	public DetaiInfoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v != this && v instanceof ViewPager) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

}
