/*
 * A start-only service: on creation it launches the activity for the ACTION_LOG2MAIL action
 * through a PendingIntent and then stops itself. onBind returns null.
 */
package com.torvivio.app.caroo.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Log2MailService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Launch the Log2Mail activity
		final Intent intent = new Intent("com.torvivio.app.caroo.intent.ACTION_LOG2MAIL");
		intent.setPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before this one is made.
		// A cancelled send is ignored.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		try {
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
		}
		
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
