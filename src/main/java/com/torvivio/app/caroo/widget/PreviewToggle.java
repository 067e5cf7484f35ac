/*
 * Compound view that inflates a two-icon preview toggle into itself and switches its look between
 * blackbox and my-car modes and between recording states. The mode setters clear one icon's
 * background and make the other icon visible. The recording setters swap only the blackbox icon's
 * image.
 */
package com.torvivio.app.caroo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.DrawableResources;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.lib.device.DeviceUtil;

public class PreviewToggle extends LinearLayout {
	private ImageView mBlackboxOn;
	private ImageView mMyCarOn;
	
	public PreviewToggle(Context context) {
		super(context);
		init(context, null);
	}

	public PreviewToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	@SuppressLint("NewApi")
	public PreviewToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		// With this view as root the layout is attached here, so v is this view and the lookups
		// search its newly added children.
		View v = LayoutInflater.from(context).inflate(LayoutIds.preview_togglebutton, this);
		mBlackboxOn = (ImageView) v.findViewById(CarooViewIds.blackbox_on);
		mMyCarOn = (ImageView) v.findViewById(CarooViewIds.mycar_on);
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void setMyCarMode() {
		if(mBlackboxOn != null) {
			// setBackground exists from API 16 on, and older devices fall back to the deprecated
			// setBackgroundDrawable. Both branches pass null to remove the background.
			if (DeviceUtil.isJellyBeanOrLater()) {
				mBlackboxOn.setBackground(null);
			} else {
				mBlackboxOn.setBackgroundDrawable(null);
			}
		}
		if(mMyCarOn != null) {
			mMyCarOn.setVisibility(VISIBLE);
		}
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void setBlackboxMode() {
		if(mBlackboxOn != null) {
			mBlackboxOn.setVisibility(VISIBLE);
		}
		if(mMyCarOn != null) {
			final Resources res = getResources();
			// In blackbox mode the my-car icon shows the ic_driveguide drawable with no
			// background.
			Drawable offDrawable = res.getDrawable(DrawableResources.ic_driveguide);
			if (DeviceUtil.isJellyBeanOrLater()) {
				mMyCarOn.setBackground(null);
			} else {
				mMyCarOn.setBackgroundDrawable(null);
			}
			mMyCarOn.setImageDrawable(offDrawable);
		}
	}
	
	/**
	 * Unlike the mode setters, this has no null check, so it relies on init having found the
	 * blackbox_on view.
	 */
	public void setRecording() {
		final Resources res = getResources();
		Drawable offDrawable = res.getDrawable(DrawableResources.ic_preview_recording);
		mBlackboxOn.setImageDrawable(offDrawable);
	}
	
	public void setNoRecording() {
		final Resources res = getResources();
		Drawable offDrawable = res.getDrawable(DrawableResources.ic_preview_norecord);
		mBlackboxOn.setImageDrawable(offDrawable);
	}
}
