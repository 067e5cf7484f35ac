/*
 * Finishes opening the camera for the activity. It stores the camera, which may be null, on the
 * activity, then stops if the activity is finishing. A long toast is shown when no camera opened.
 * Otherwise the activity is told the camera is ready and the blackbox engine starts on the given
 * surface holder.
 */
package com.torvivio.app.caroo.activity;

import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.lib.blackbox.camera2.CameraHolder;

class SurfaceCameraOpenRunnable implements Runnable {
	final CameraPreviewCallback callback;
	
	private final CameraHolder camera;
	private final SurfaceHolder holder;
	
	SurfaceCameraOpenRunnable(CameraPreviewCallback callback, CameraHolder camera, SurfaceHolder holder) {
		this.callback = callback;
		this.camera = camera;
		this.holder = holder;
	}
	
	@Override
	public void run() {
		// Stored before the finishing check, so a finishing activity still keeps the reference.
		callback.activity.camera = camera;
		if (callback.activity.isFinishing())
			return;
		
		if (callback.activity.camera == null) {
			Log.e(BlackboxActivity.logTag, "cannot open camera!");
			String msg = callback.activity.getString(AppResourceIds.msg_cannot_open_camera);
			Toast.makeText(callback.activity, msg, Toast.LENGTH_LONG).show();
			return;
		}

		Log.i(BlackboxActivity.logTag, "camera opened successfully!");
		// onCameraReady runs before startBlackboxEngine.
		callback.activity.onCameraReady(callback.activity.camera);
		callback.activity.startBlackboxEngine(holder);
	}
}
