package com.google.android.vending.licensing;

/**
 * Stand-in for the strict policy of Google Play's licence checker: access only on the server's
 * own answer, never from a cached one.
 */
public class StrictPolicy implements Policy {
}
