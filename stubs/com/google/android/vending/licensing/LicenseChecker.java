package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play's licence checker and the licence server behind it, which can't be had
 * here: the server always refuses, so every check ends in dontAllow(NOT_LICENSED), delivered later
 * on the main thread as a server's answer would be.
 */
public class LicenseChecker {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	public void checkAccess(final LicenseCheckerCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.dontAllow(Policy.NOT_LICENSED);
			}
		});
	}

	/** Drops an answer still on its way. */
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
