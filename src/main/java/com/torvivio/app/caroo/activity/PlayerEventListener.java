/*
 * Forwards a resolved address to the activity's handler as message 4, where PlayerMessageHandler
 * writes it into the info panel; null results and the data argument are ignored.
 */
package com.torvivio.app.caroo.activity;

import android.os.Message;

import com.torvivio.lib.device.AddressCallback;

class PlayerEventListener implements AddressCallback {
	final VideoPlayActivity activity;

	PlayerEventListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAddressResolved(String address, Object data) {
		if (address != null) {
			Message m = activity.handler.obtainMessage(4);
			m.obj = address;
			activity.handler.sendMessage(m);
		}
	}

}
