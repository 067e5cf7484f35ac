/*
 * Repeats an "overspeed" alert to the wearable every 12 seconds for as long as the activity's
 * wearSyncing flag stays true.
 */
package com.torvivio.app.caroo.activity;

import android.util.Log;

class OverspeedAlertLoop implements Runnable {
	final BlackboxActivity activity;

	OverspeedAlertLoop(BlackboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.wearSyncing) {
			activity.sendToWear(BlackboxActivity.buildAlertMessage(activity, "overspeed"));
			try {
				Thread.sleep(12000L);
			} catch (InterruptedException e) {
				Log.d(BlackboxActivity.logTag, "" + e.getMessage());
			}
		}
	}

}
