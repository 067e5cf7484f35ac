/*
 * Banner frame variant that passes thirdText instead of secondText as the banner's second string,
 * with the same black background.
 */
package com.torvivio.app.caroo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.a.a.a.a;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;

public class Adpkv560x120View extends Adpkv320x100View {

	public Adpkv560x120View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Adpkv560x120View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Adpkv560x120View(Context context) {
		super(context);
	}

	/**
	 * Replaces the parent's initBanner entirely rather than calling it, so only one banner is
	 * added, built from firstText and thirdText.
	 */
	@Override
	protected void initBanner(Context context) {
		setBackgroundColor(Color.BLACK);
		StateSnapshot state = AppPreferences.getInstance(context).getOptions();
		a banner = new a(context, state.firstText, state.thirdText, false, false);
		addView(banner);
	}
}
