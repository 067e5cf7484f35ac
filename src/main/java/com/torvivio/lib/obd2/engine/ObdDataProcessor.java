/*
 * Base class whose callback hooks all do nothing by default, so a subclass overrides only the
 * request, response and data stages it needs. Each hook receives the request and response maps,
 * and the two detail hooks also receive a fuel type. The public flags bitmask holds options that
 * hasFlag tests.
 */
package com.torvivio.lib.obd2.engine;

import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.pid.FuelType;

public abstract class ObdDataProcessor {
	public int flags;

	/**
	 * True if any bit of flag is set in flags. For example, with flags 0b0101, hasFlag(0b0100) and
	 * hasFlag(0b0110) are both true.
	 */
	boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}
	
	public void onBeforeRequest(final ObdDataMap requestMap, final ObdDataMap responseMap) {}
	public void onAfterRequest(final ObdDataMap requestMap, final ObdDataMap responseMap) {}
	public void onResponse(final ObdDataMap requestMap, final ObdDataMap responseMap) {}
	public void onError(final ObdDataMap requestMap, final ObdDataMap responseMap) {}
	public void onTimeout(final ObdDataMap requestMap, final ObdDataMap responseMap) {}
	
	public void onRequestDetail(final ObdDataMap requestMap, final ObdDataMap responseMap,
			final FuelType fuelType) {
	}
	
	public void onValueChanged(final ObdDataMap requestMap, final ObdDataMap responseMap) {}
	public void onStart(final ObdDataMap requestMap, final ObdDataMap responseMap) {}
	public void onStop(final ObdDataMap requestMap, final ObdDataMap responseMap) {}
	
	public void onResponseDetail(final ObdDataMap requestMap, final ObdDataMap responseMap,
			final FuelType fuelType) {
	}
	
	public void onDataReady(final ObdDataMap requestMap, final ObdDataMap responseMap) {}
	public void onDataUpdated(final ObdDataMap requestMap, final ObdDataMap responseMap) {}
	public void onDataCleared(final ObdDataMap requestMap, final ObdDataMap responseMap) {}
	public void onDataSaved(final ObdDataMap requestMap, final ObdDataMap responseMap) {}
	public void onDataFinished(final ObdDataMap requestMap, final ObdDataMap responseMap) {}
}
