/*
 * Receiver that takes an authorization Intent from the broadcast's extra and starts it on the
 * driving activity for a result, with request code 10.
 */
package com.torvivio.app.caroo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class YoutubeAuthReceiver extends BroadcastReceiver {
	final DrivingActivity activity;

	YoutubeAuthReceiver(DrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent authIntent = intent
				.getParcelableExtra("com.torvivio.extra.youtube.authorization");
		activity.startActivityForResult(authIntent,
				10);
	}
}
