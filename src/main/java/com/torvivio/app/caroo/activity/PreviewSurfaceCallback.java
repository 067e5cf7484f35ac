/*
 * Tracks the preview surface's lifetime in surfaceReady. When the surface is created, it starts
 * either the blackbox engine on that surface or the blackbox preview, chosen by the preview
 * preference.
 */
package com.torvivio.app.caroo.activity;

import android.util.Log;
import android.view.SurfaceHolder;

class PreviewSurfaceCallback implements SurfaceHolder.Callback {
	final BlackboxActivity activity;

	PreviewSurfaceCallback(BlackboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(BlackboxActivity.logTag, "surface created!");
		activity.surfaceReady = true;
		// Only the engine path receives the holder.
		if (activity.preferences.isBlackboxPreviewEnabled()) {
			activity.startBlackboxEngine(holder);
		} else {
			activity.startBlackboxPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(BlackboxActivity.logTag, "surface destroyed!");
		activity.surfaceReady = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Log.d(BlackboxActivity.logTag, ">>> surface w=" + w + ", h=" + h);
	}

}
