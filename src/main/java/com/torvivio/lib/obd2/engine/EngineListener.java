/*
 * Declares the callbacks an ObdScanner reports to: start, per-PID progress, decoded data maps,
 * finish with a normal flag and message, and plain messages.
 */
package com.torvivio.lib.obd2.engine;

import com.torvivio.lib.obd2.data.ObdDataMap;

public interface EngineListener {
    void onStarted(ObdScanner engine);
	void onProgress(ObdScanner engine, int pid, int progress, int step);
	void onDataReceived(ObdScanner engine, ObdDataMap map);
	void onFinished(ObdScanner engine, boolean normal, String message);
	void onMessage(String message);
}
