package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for UserRecoverableAuthException of Google Play services (auth), a sign-in service
 * that is not rebuilt here: a token request that the user can let pass through the activity that
 * intent starts. The stand-in grants every request, so it is never thrown.
 */
public class UserRecoverableAuthException extends GoogleAuthException {

	private final Intent intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
