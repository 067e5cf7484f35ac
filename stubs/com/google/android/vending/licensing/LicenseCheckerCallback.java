package com.google.android.vending.licensing;

/**
 * Stand-in for the callback of Google Play's licence checker (the License Verification Library,
 * not served by a package registry): the answer of the licence server.
 */
public interface LicenseCheckerCallback {

	void allow(int reason);

	void dontAllow(int reason);
}
