/*
 * Handles the activity's dim message. On what 1 it lowers window brightness to 0.01 once, guarded
 * by screenDimmed, and clears the static driving flag on every such message. Returning false lets
 * the Handler's own handleMessage run as well.
 */
package com.torvivio.app.caroo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

class ScreenDimCallback implements Handler.Callback {
	final DrivingActivity activity;
	
	ScreenDimCallback(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (!activity.screenDimmed) {
				WindowManager.LayoutParams params = activity.getWindow().getAttributes();
				params.screenBrightness = 0.01f;
				activity.getWindow().setAttributes(params);
				activity.screenDimmed = true;
			}

			DrivingActivity.setDriving(false);
			break;
		default:
			break;
		}
		return false;
	}
}
