/*
 * Callbacks from the initializer thread: one success or failure result per run, plus progress
 * messages that each end in a newline.
 */
package com.torvivio.lib.obd2.engine;

import android.os.Bundle;

import com.torvivio.lib.obd2.data.DeviceInfo;

public interface InitializerListener {
	void onInitialized(ObdInitializer initializer, DeviceInfo deviceInfo, Bundle extras);
	void onInitializeFailed(ObdInitializer initializer, InitError error, String reason, Bundle extras);
	void onMessage(String msg);
}
