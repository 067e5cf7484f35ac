/*
 * Called by CameraOpener on its opening thread; the holder may be null.
 */
package com.torvivio.lib.blackbox.camera2;

public interface OnCameraOpenedListener {
	void onCameraOpened(CameraHolder holder);
}
