package com.google.android.gms.common;

/**
 * Stand-in for GooglePlayServicesNotAvailableException of Google Play services (common), a host
 * program that is not rebuilt here. The stand-in services are always there, so it is never thrown.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
