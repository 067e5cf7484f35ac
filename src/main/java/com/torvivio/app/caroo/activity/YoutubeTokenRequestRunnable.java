/*
 * Fetches an OAuth token for the named Google account through a GoogleAccountCredential built by
 * YouTubeClient, then signals SettingsActivity on the UI thread through its uiRunnable.
 */
package com.torvivio.app.caroo.activity;

import android.content.Intent;
import android.util.Log;

import com.torvivio.app.caroo.youtube.YouTubeClient;

class YoutubeTokenRequestRunnable implements Runnable {
	final SettingsActivity activity;
	private final String accountName;
	YoutubeTokenRequestRunnable(SettingsActivity activity, String accountName) {
		this.activity = activity;
		this.accountName = accountName;
	}

	@Override
	public void run() {
		// getToken blocks, and Google's auth library rejects that call on the main thread, so this
		// runnable must run on a background thread; only uiRunnable is moved to the UI thread.
		com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential = YouTubeClient
				.createAccountCredential(activity, accountName);
		try {
			Log.d(SettingsActivity.TAG, "REQUEST_CHOOSE_ACCOUNT");
			// On success, uiRunnable runs on the UI thread. When e.getIntent() returns an intent, it is
			// started under requestCodeAccountPicker; other failures are only printed.
			credential.getToken();
			Log.d(SettingsActivity.TAG, "REQUEST_CHOOSE_ACCOUNT credential.getToken()");
			activity.runOnUiThread(activity.uiRunnable);
		} catch (com.google.android.gms.auth.UserRecoverableAuthException e) {
			Log.e(SettingsActivity.TAG, "UserRecoverableAuthException");
			Intent intent = e.getIntent();
			if (intent != null) {
				// The intent from UserRecoverableAuthException lets the user resolve the failure,
				// for example by granting access; with a null intent, the log line above is all
				// that happens.
				activity.startActivityForResult(intent, SettingsActivity.requestCodeAccountPicker);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
