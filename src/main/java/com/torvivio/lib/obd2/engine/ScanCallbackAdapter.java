/*
 * Relays ObdScanner callbacks to the engine, acting only on those from the engine's current
 * scanner. Data maps are posted as OBD_DATA (10) messages, so handleObdData runs them on the
 * engine's looper thread. Progress and finish results go to connection listeners directly, on the
 * calling thread. Log text is timestamped and sent to log listeners at error level.
 */
package com.torvivio.lib.obd2.engine;

import android.os.Message;

import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.listener.ConnectionListener;
import com.torvivio.lib.obd2.listener.LogListener;

import java.util.Calendar;

class ScanCallbackAdapter implements EngineListener {
	final ObdEngine engine;

	ScanCallbackAdapter(ObdEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void onDataReceived(ObdScanner scanThread, ObdDataMap data) {
		if (engine.mScanThread == scanThread) {
			// Posting instead of notifying here keeps the VES tracking in handleObdData on the
			// looper thread, in order with the state changes.
			Message msg = engine.obtainMessage(10, data);
			engine.sendMessage(msg);
		}
	}

	@Override
	public void onFinished(ObdScanner scanThread, boolean success,
			String message) {
		if (engine.mScanThread == scanThread) {
			synchronized (engine.mConnectionListeners) {
				for (ConnectionListener listener : engine.mConnectionListeners) {
					listener.onResult(engine, success, message);
				}
			}
		}
	}

	@Override
	public void onProgress(ObdScanner scanThread, int datasetIndex,
			int loopCount, int totalDataCount) {
		if (engine.mScanThread == scanThread) {
			synchronized (engine.mConnectionListeners) {
				for (ConnectionListener listener : engine.mConnectionListeners) {
					listener.onProgress(engine, datasetIndex, loopCount, totalDataCount);
				}
			}
		}
	}
	
	@Override
	public void onStarted(ObdScanner scanThread) {
		if (engine.mScanThread == scanThread) {
			engine.sendEmptyMessage(11);
		}
	}

	@Override
	public void onMessage(String text) {
		// The same timestamp prefix as the other adapters, but delivered at error level.
		String time = engine.mDateFormat.format(Calendar.getInstance().getTime());
		text = "[" + time + "] " + text;
		synchronized (engine.mLogListeners) {
			for (LogListener listener : engine.mLogListeners) {
				listener.error(text);
			}
		}
	}
}
