/*
 * Handles uncaught exceptions: prints the trace, starts this package's ACTION_CRASHED activity
 * with the throwable and any log file as extras, then kills the process.
 */
package com.torvivio.app.caroo.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Process;

import java.io.File;

class CrashUncaughtHandler implements Thread.UncaughtExceptionHandler {
	final CrashDetectService service;
	
	CrashUncaughtHandler(CrashDetectService s) {
		service = s;
	}
	
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
			File logFile = service.getLogFile();
			Intent intent = new Intent("com.torvivio.app.caroo.intent.ACTION_CRASHED");
			intent.setPackage(service.getPackageName());
			intent.putExtra("exception", ex);
			if (logFile != null)
				intent.putExtra("log_file", logFile);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent but
			// replaces its extras with this crash's.
			PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				pendingIntent.send();
			} catch (PendingIntent.CanceledException ignore) {
			}
			Process.killProcess(Process.myPid());
		}
}
