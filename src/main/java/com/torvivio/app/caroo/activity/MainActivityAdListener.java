/*
 * Listens to the in-app interstitial and keeps two activity flags. adPending is true from load
 * until the ad appears or three seconds pass, and adPresented is true while the ad is on screen.
 */
package com.torvivio.app.caroo.activity;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

class MainActivityAdListener implements AdListener {

    final MainActivity activity;

    MainActivityAdListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
    public void onDismissScreen(Ad arg0) {
        activity.adPresented = false;
    }

	@Override
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	}

	@Override
    public void onLeaveApplication(Ad arg0) {
	}

	@Override
    public void onPresentScreen(Ad arg0) {
        activity.adPresented = true;
        activity.adPending = false;
	}

	@Override
    public void onReceiveAd(Ad arg0) {
        activity.adInterstitial.show();
        activity.adPending = true;
        // After 3000 ms a reset task clears adPending even if the ad never appeared.
        activity.handler.postDelayed(new MainActivityAdResetRunnable(this), 3000);
	}

}
