/*
 * Applies UI updates sent through the activity's handler, keyed by msg.what: 1 for elapsed time, 2
 * for the date text, 3 for speed and 4 for the address; other codes are ignored.
 */
package com.torvivio.app.caroo.activity;

import android.os.Handler;
import android.os.Message;

import com.torvivio.lib.device.DistanceUnit;

class PlayerMessageHandler implements Handler.Callback {
	final VideoPlayActivity activity;

	PlayerMessageHandler(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// arg1 is in milliseconds; for example, 125000 gives 125 seconds, shown as "02:05".
			final int sec = msg.arg1 / 1000;
			activity.currentPosText.setText(String.format("%02d:%02d", sec / 60, sec % 60));
			break;
		}

		case 2: {
			final String name = (String) msg.obj;
			if (activity.timeDateText != null) {
				activity.timeDateText.setText(name);
			}
			break;
		}

		case 3: {
			final int kph = msg.arg1;
			// A negative speed shows "--"; otherwise the value is converted from kph to the chosen
			// unit and truncated to an int.
			if (kph >= 0) {
				final int kphValue = (int) activity.unitManager.convertSpeed(kph, DistanceUnit.kph);
				activity.speedText.setText(String.valueOf(kphValue));
			} else {
				activity.speedText.setText("--");
			}
			break;
		}

		case 4: {
			final String address = (String) msg.obj;
			if (address != null && address.length() > 0) {
				activity.infoFragment.addressText.setText(address);
			}
			break;
		}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
