/*
 * Handler callback that dims the detail activity's window to brightness 0.01 when the dark-screen
 * timeout message arrives.
 */
package com.torvivio.app.caroo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

class DarkScreenHandler implements Handler.Callback {
	final DrivingDetailInfoActivity activity;

	DarkScreenHandler(DrivingDetailInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case DrivingDetailInfoActivity.MSG_DARK_SCREEN_TIMEOUT:
			// Runs only while brightScreenActive is false, and then sets it, so repeated timeout
			// messages do nothing until the flag is reset.
			if (!activity.brightScreenActive) {
				WindowManager.LayoutParams params = activity.getWindow().getAttributes();
				params.screenBrightness = 0.01f;
				activity.getWindow().setAttributes(params);
				activity.brightScreenActive = true;
				Log.e(DrivingDetailInfoActivity.tag, "makeDarkScreen");
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
