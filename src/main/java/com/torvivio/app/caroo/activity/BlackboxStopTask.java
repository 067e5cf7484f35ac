/*
 * Waits up to about ten seconds, checking every half second, for the driving activity's autoFinish
 * flag to clear. Whether or not it clears, the task then releases the blackbox engine and
 * dismisses the wait dialog through the main service, if that service is set.
 */
package com.torvivio.app.caroo.activity;

import android.os.SystemClock;
import android.util.Log;

class BlackboxStopTask implements Runnable {
	final DrivingActivity activity;

	BlackboxStopTask(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		long start = SystemClock.elapsedRealtime();
		long end = start;
		while (end - start < 10000) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			if (!activity.autoFinish) {
				break;
			}
			end = SystemClock.elapsedRealtime();
		}
		
		Log.d(DrivingActivity.TAG, ">>> blackbox stopped? " + !activity.autoFinish);
		// Exceptions from the service calls are swallowed, so the task always ends quietly.
		try {
			if (activity.mainService != null) {
				activity.mainService.releaseBlackboxEngine();
				activity.mainService.dismissWaitProgressDialog();
			}
		} catch (Exception ignore) { }
	}
}
