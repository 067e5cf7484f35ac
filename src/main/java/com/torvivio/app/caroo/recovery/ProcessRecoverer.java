package com.torvivio.app.caroo.recovery;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Brings a paused activity back if its process dies: while started, an alarm that would relaunch
 * the activity is pushed forward every few seconds, so it fires only once the process is gone. The
 * relaunch repeats the activity's intent with the extra "proecess_recovered" set.
 */
public class ProcessRecoverer implements Runnable {
	private static final long INTERVAL_MS = 5000;

	private final AlarmManager alarmManager;
	private final PendingIntent relaunch;
	private final Handler handler = new Handler();

	public ProcessRecoverer(Activity activity) {
		alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(activity.getIntent());
		intent.setClass(activity, activity.getClass());
		intent.putExtra("proecess_recovered", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		relaunch = PendingIntent.getActivity(activity, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public void start() {
		handler.removeCallbacks(this);
		run();
	}

	public void stop() {
		handler.removeCallbacks(this);
		alarmManager.cancel(relaunch);
	}

	@Override
	public void run() {
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2 * INTERVAL_MS, relaunch);
		handler.postDelayed(this, INTERVAL_MS);
	}
}
