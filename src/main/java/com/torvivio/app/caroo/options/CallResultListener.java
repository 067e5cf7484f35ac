/*
 * Callback for call and dial attempts; SmsSender passes 20 or 21 on failure.
 */
package com.torvivio.app.caroo.options;

public interface CallResultListener {
	public void onResult(int resultCode);
}
