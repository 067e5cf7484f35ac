/*
 * Callback receiving ObdDataMap readings from an ObdEngine.
 */
package com.torvivio.lib.obd2.listener;

import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.engine.ObdEngine;

public interface DataListener {
	public void onData(ObdEngine engine, ObdDataMap data);
}
