/*
 * Finishes camera startup on the UI thread once CameraOpenCallback delivers a CameraHolder. It
 * stores the holder on the activity and shows a toast if opening failed. Otherwise it notifies the
 * activity, sizes the preview to the view and attaches the preview surface. Where the device
 * supports it, it also sets the orientation and starts the preview. Depending on preferences, it
 * then moves the activity to the background.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.prefs.StateSnapshot;
import com.torvivio.lib.blackbox.camera2.CameraHolder;
import com.torvivio.lib.blackbox.camera2.CameraUtils;
import com.torvivio.lib.device.DeviceUtil;

import java.io.IOException;

class CameraOpenRunnable implements Runnable {
	final CameraOpenCallback owner;
	private final CameraHolder cameraInfo;
	private final View view;

	CameraOpenRunnable(CameraOpenCallback callback, CameraHolder cameraInfo, View view) {
		this.owner = callback;
		this.cameraInfo = cameraInfo;
		this.view = view;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		// The holder is stored before the finishing check, so the activity's field reflects the
		// result even when the rest of the run is skipped.
		owner.activity.camera = cameraInfo;
		if (owner.activity.isFinishing()) return;
		if (owner.activity.camera == null) {
			Log.e(BlackboxActivity.logTag, "cannot open camera!");
			String msg = owner.activity.getString(AppResourceIds.msg_cannot_open_camera);
			Toast.makeText(owner.activity, msg, Toast.LENGTH_LONG).show();
		} else {
			Log.i(BlackboxActivity.logTag, "camera opened successfully!");
			owner.activity.onCameraReady(owner.activity.camera);
			// The preview size follows the host view's current width and height, so the view
			// should already be laid out or both values are zero.
			CameraUtils.setPreviewSize(owner.activity.camera, view.getWidth(), view.getHeight());

			// start preview
			try {
				SurfaceView sv = (SurfaceView) view.findViewById(CarooViewIds.preview);
				owner.activity.camera.camera.setPreviewDisplay(sv.getHolder());
				if (DeviceUtil.isPreviewSupported()) {
					StateSnapshot cameraState = owner.activity.preferences.getOptions();
					boolean flipped = owner.activity.preferences.isGeneralReverseScreen();
					// The preview is rotated 180 degrees only when isSeventhFlag and the
					// reverse-screen preference are both set; for example, flag true and reverse
					// false gives 0.
					int degrees = (cameraState.isSeventhFlag && flipped) ? 180 : 0;
					Log.d(BlackboxActivity.logTag, "camera orientation=" + degrees);
					CameraUtils.setDisplayOrientation(owner.activity.camera, degrees);
					owner.activity.camera.camera.startPreview();
				}

				// Moves to the background when the preview is to stay hidden on launch or the
				// blackbox is off.
				if (owner.activity.preferences.isBlackboxPreviewInvisibleOnLaunch() || !owner.activity.preferences.isBlackboxEnabled()) { 
					owner.activity.runInBackground();
				}
			} catch (IOException ex) {
				// If attaching the surface fails, the underlying camera is released and the inner
				// reference is cleared, while the holder itself stays on the activity.
				owner.activity.camera.camera.release();
				owner.activity.camera.camera = null;
			}
		}
	}

}
