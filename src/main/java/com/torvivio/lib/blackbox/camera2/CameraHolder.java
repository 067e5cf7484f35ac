/*
 * Pairs an opened android.hardware.Camera with the index it was opened under.
 */
package com.torvivio.lib.blackbox.camera2;

import android.hardware.Camera;

public class CameraHolder {
	public Camera camera;
	public int cameraId;
}
