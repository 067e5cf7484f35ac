/*
 * Frame with a black background that, in every constructor, builds a banner view of type a from
 * the stored options' firstText and secondText and adds it as a child.
 */
package com.torvivio.app.caroo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.a.a.a.a;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;

public class Adpkv320x100View extends FrameLayout {

	public Adpkv320x100View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBanner(context);
	}

	public Adpkv320x100View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBanner(context);
	}

	public Adpkv320x100View(Context context) {
		super(context);
		initBanner(context);
	}
	
	/**
	 * Called from each constructor, so a subclass override runs before that subclass's own fields
	 * are initialized.
	 */
	protected void initBanner(Context context) {
		setBackgroundColor(Color.BLACK);
		StateSnapshot state = AppPreferences.getInstance(context).getOptions();
		a banner = new a(context, state.firstText, state.secondText, false, false);
		addView(banner);
	}
}
