package com.google.ads;

/**
 * Stand-in for Ad of AdMob's legacy SDK (com.google.ads), an ad service that is not rebuilt here:
 * the ad that an AdListener hears about (AdView, InterstitialAd).
 */
public interface Ad {
}
