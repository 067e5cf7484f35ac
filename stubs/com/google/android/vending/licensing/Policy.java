package com.google.android.vending.licensing;

/**
 * Stand-in for the policy of Google Play's licence checker: the answers that the licence server
 * gives.
 */
public interface Policy {

	/** The server refuses the licence. */
	int NOT_LICENSED = 0x0231;

	/** The server could not be reached; ask again later. */
	int RETRY = 0x0123;
}
