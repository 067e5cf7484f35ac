/*
 * Called by the detector once, after it has asked its looper to quit.
 */
package com.torvivio.app.caroo.service;

public interface DetectorCallback {
	void onFinished();
}
