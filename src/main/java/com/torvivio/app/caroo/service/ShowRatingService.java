package com.torvivio.app.caroo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvivio.app.caroo.activity.RatingActivity;

/**
 * Started by the main screen when the rating prompt is due: opens the rating screen, then stops at
 * once.
 */
public class ShowRatingService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();

		// NEW_TASK is needed to start an activity from a service.
		Intent intent = new Intent(this, RatingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
