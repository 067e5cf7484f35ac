package com.torvivio.app.caroo.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.torvivio.app.caroo.youtube.YouTubeClient;

/**
 * Fetches an OAuth token for accountName. getToken blocks on the network, so this must run off the
 * UI thread.
 */
class AccountChooserRunnable implements Runnable {
	final BlackboxSettingsFragment fragment;
	
	private final String accountName;
	
	AccountChooserRunnable(BlackboxSettingsFragment fragment, String accountName) {
		this.fragment = fragment;
		this.accountName = accountName;
	}
	
	@Override
	public void run() {
		GoogleAccountCredential mCredential = YouTubeClient.createAccountCredential(fragment.context, accountName);
				
		try {
			Log.d(BlackboxSettingsFragment.tag, "REQUEST_CHOOSE_ACCOUNT");
			mCredential.getToken(); // returns token string

			Log.d(BlackboxSettingsFragment.tag, "REQUEST_CHOOSE_ACCOUNT credential.getToken()");
			// resultRunnable is posted back to the UI thread only after a token was obtained.
			fragment.getActivity().runOnUiThread(fragment.resultRunnable);
		} catch (UserRecoverableAuthException recoverable) {
			// the user has to resolve the problem through the supplied intent
			Log.e(BlackboxSettingsFragment.tag, "UserRecoverableAuthException");
			recoverable.printStackTrace();
			// Recovery is started on fragment.context, which must be an Activity. The result
			// therefore goes to the activity under requestCodeAuthRecovery, not to the fragment.
			Intent recoverIntent = recoverable.getIntent();
			if (recoverIntent != null) {
				((Activity) fragment.context).startActivityForResult(recoverIntent, BlackboxSettingsFragment.requestCodeAuthRecovery);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
