package com.google.android.gms.auth;

/**
 * Stand-in for GoogleAuthException of Google Play services (auth), a sign-in service that is not
 * rebuilt here: a failed request for a token.
 */
public class GoogleAuthException extends Exception {

	public GoogleAuthException(String message) {
		super(message);
	}
}
