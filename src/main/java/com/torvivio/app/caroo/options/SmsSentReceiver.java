/*
 * Handles the sent broadcasts for one sendSms call: it reports to the sender's listener,
 * unregisters itself once done, then logs the result code by name.
 */
package com.torvivio.app.caroo.options;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

class SmsSentReceiver extends BroadcastReceiver {
	
	final SmsSender sender;

	SmsSentReceiver(SmsSender sender) {
		this.sender = sender;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Multipart messages report once all parts are sent, with the last error code or RESULT_OK
		if (sender.partCount > 1) {
			// Example: three parts reporting OK, radio off, OK leave resultCode at the radio-off
			// code, which is reported on the third broadcast.
			if (getResultCode() != Activity.RESULT_OK) {
				sender.resultCode = getResultCode();
			}
			sender.sentCount++;
			if (sender.sentCount == sender.partCount) {
				if (sender.resultListener != null) {
					sender.resultListener.onResult(sender.resultCode);
				}
				sender.context.unregisterReceiver(this);
				// Reset so the next multipart send starts from -1 and 0; the single-part branch
				// needs no reset because it never changes them.
				sender.resultCode = -1;
				sender.sentCount = 0;
			}
		} else {
			if (sender.resultListener != null) {
				sender.resultListener.onResult(getResultCode());
			}
			sender.context.unregisterReceiver(this);
		}

		switch (getResultCode()) {
		case Activity.RESULT_OK:
			Log.d(SmsSender.TAG,"SMS Sent OK!");
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			Log.d(SmsSender.TAG,"Generic failure!");
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			Log.d(SmsSender.TAG,"Radio off!");
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			Log.d(SmsSender.TAG,"Null PDU!");
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			Log.d(SmsSender.TAG,"No service!");
			break;
		}
	}
}
