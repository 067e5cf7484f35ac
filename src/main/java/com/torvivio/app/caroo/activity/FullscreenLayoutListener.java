/*
 * Waits for the first global layout of the player's root view, then switches to full video mode
 * and toggles playback.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.torvivio.lib.device.DeviceUtil;

class FullscreenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final VideoPlayActivity activity;

	FullscreenLayoutListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		// The listener unregisters itself first so that this runs only once; the older method name
		// is used below Jelly Bean.
		if (DeviceUtil.isJellyBeanOrLater()) {
			activity.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			activity.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		activity.applyScreenMode(ScreenMode.FULLVIDEOSCREEN_MODE);
		activity.togglePlayback();
	}

}
