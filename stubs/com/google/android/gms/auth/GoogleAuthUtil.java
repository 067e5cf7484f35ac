package com.google.android.gms.auth;

import android.content.Context;

/**
 * Stand-in for GoogleAuthUtil of Google Play services (auth), a sign-in service that is not
 * rebuilt here: it grants every request for a chosen account, with a token naming the account and
 * the scope, and keeps no token to clear.
 */
public final class GoogleAuthUtil {

	public static String getToken(Context context, String accountName, String scope)
			throws GoogleAuthException {
		if (accountName == null || accountName.isEmpty()) {
			throw new GoogleAuthException("no account chosen");
		}
		return "stand-in token for " + accountName + " " + scope;
	}

	public static void clearToken(Context context, String token) {
	}
}
