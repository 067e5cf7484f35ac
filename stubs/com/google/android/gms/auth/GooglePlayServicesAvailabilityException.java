package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for GooglePlayServicesAvailabilityException of Google Play services (auth), a sign-in
 * service that is not rebuilt here: a token request that failed because the services are missing.
 * The stand-in services are always there, so it is never thrown.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

	private final int connectionStatusCode;

	public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message,
			Intent intent) {
		super(message, intent);
		this.connectionStatusCode = connectionStatusCode;
	}

	public int getConnectionStatusCode() {
		return connectionStatusCode;
	}
}
