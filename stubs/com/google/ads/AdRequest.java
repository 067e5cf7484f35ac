package com.google.ads;

import android.location.Location;

/**
 * Stand-in for AdRequest of AdMob's legacy SDK (com.google.ads), an ad service that is not
 * rebuilt here: one request for an ad.
 */
public class AdRequest {

	/** Why no ad came. The stand-in always has an ad, so it never gives one. */
	public enum ErrorCode {
	}

	/** Aims the ad at a place; with no ad server here, nothing is aimed. */
	public AdRequest setLocation(Location location) {
		return this;
	}
}
