package com.torvivio.app.caroo.options;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while driving with one process-wide wake lock. It is not reference counted,
 * so one release ends any number of acquires.
 */
public class ScreenKeeper {
	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public static synchronized void acquire(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
					"caroo:screen");
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	public static synchronized void release(Context context) {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
