/*
 * Receives the camera-open result, which may arrive on any thread, and passes it with the preview
 * view to a CameraOpenRunnable on the UI thread, where all the view and activity work happens.
 */
package com.torvivio.app.caroo.activity;

import android.view.View;

import com.torvivio.lib.blackbox.camera2.CameraHolder;
import com.torvivio.lib.blackbox.camera2.OnCameraOpenedListener;

class CameraOpenCallback implements OnCameraOpenedListener {
	final BlackboxActivity activity;
	private final View view;

	CameraOpenCallback(BlackboxActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onCameraOpened(CameraHolder camera) {
		activity.runOnUiThread(new CameraOpenRunnable(this, camera, view));
	}

}
