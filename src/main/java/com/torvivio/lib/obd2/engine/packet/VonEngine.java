/*
 * Specializes ObdEngine by supplying its worker threads: a VonInitializer for setup and a
 * ScannerEngine for scanning, each wired to the engine's callback and then started.
 */
package com.torvivio.lib.obd2.engine.packet;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.torvivio.lib.obd2.data.DeviceInfo;
import com.torvivio.lib.obd2.data.VehicleProfile;
import com.torvivio.lib.obd2.engine.ObdConfig;
import com.torvivio.lib.obd2.engine.ObdConnector;
import com.torvivio.lib.obd2.engine.ObdEngine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

public class VonEngine extends ObdEngine {
	
	public VonEngine(Context context, Looper eventLooper) {
		super(context, eventLooper);
        // connectSettleMs is a static field, so constructing this engine sets it to 1000 for all
        // code that reads it.
        ObdConnector.connectSettleMs = 1000;
	}
	
	@Override
	protected void startInitThread(BufferedInputStream input,
			BufferedOutputStream output, Bundle param) {
		// Starts at most one initializer while mInitThread is set; a second call does nothing.
		if (mInitThread == null) {
			mInitThread = new VonInitializer(mContext, mConfig, input, output, param);
			mInitThread.setListener(mInitCallback);
			mInitThread.start();
		}
	}
	
	@Override
	protected void startScanThread(BufferedInputStream input,
			BufferedOutputStream output, DeviceInfo deviceInfo, ObdConfig config, VehicleProfile profile) {
		if (mScanThread == null) {
			mScanThread = new ScannerEngine(this, mContext, input, output, deviceInfo, config, profile);
			mScanThread.setListener(mScanCallback);
			mScanThread.start();
		}
	}
}
