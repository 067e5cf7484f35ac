/*
 * Callback for SMS attempts: 20 when the SIM is not ready, otherwise the send result code.
 */
package com.torvivio.app.caroo.options;

public interface SmsResultListener {
	public void onResult(int resultCode);
}
