package com.google.ads;

/**
 * Stand-in for AdListener of AdMob's legacy SDK (com.google.ads), an ad service that is not
 * rebuilt here: what an ad tells its owner.
 */
public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
