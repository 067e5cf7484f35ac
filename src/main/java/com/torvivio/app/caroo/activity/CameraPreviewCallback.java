/*
 * Counterpart of CameraOpenCallback for a ready SurfaceHolder: when the camera opens, it posts a
 * SurfaceCameraOpenRunnable carrying the camera and the holder onto the UI thread.
 */
package com.torvivio.app.caroo.activity;

import android.view.SurfaceHolder;

import com.torvivio.lib.blackbox.camera2.CameraHolder;
import com.torvivio.lib.blackbox.camera2.OnCameraOpenedListener;

class CameraPreviewCallback implements OnCameraOpenedListener {
	final BlackboxActivity activity;
	private final SurfaceHolder holder;

	CameraPreviewCallback(BlackboxActivity activity, SurfaceHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public void onCameraOpened(CameraHolder camera) {
		activity.runOnUiThread(new SurfaceCameraOpenRunnable(this, camera, holder));
	}

}
