package com.google.android.gms.common;

/**
 * Stand-in for ConnectionResult of Google Play services (common), a host program that is not
 * rebuilt here: the result codes of its checks.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
}
