/*
 * Receiver bound to an SmsSender that only logs the action of each intent; it reads and changes
 * none of the sender's state.
 */
package com.torvivio.app.caroo.options;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class DataResultReceiver extends BroadcastReceiver {
	
	final SmsSender sender;

	DataResultReceiver(SmsSender sender) {
		this.sender = sender;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(SmsSender.TAG,"dataResultReceiver onReceive=" + intent.getAction());
	}
}
