/*
 * Listens to the exit interstitial ad. It shows the ad once loaded, tracks in exitAdShowing
 * whether the ad is on screen, and finishes the activity when the ad is dismissed or fails to
 * load.
 */
package com.torvivio.app.caroo.activity;

import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

class MainActivityAdDismissListener implements AdListener {

    final MainActivity activity;

    MainActivityAdDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissScreen(Ad arg0) {
        activity.exitAdShowing = false;
        activity.finish();
    }

    @Override
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode error) {
        Log.e(MainActivity.TAG, "onFailedToReceiveAd - AdOnFinish: " + error);
        // Without an ad there is nothing to dismiss, so the activity closes here instead.
        activity.finish();
    }

    @Override
    public void onLeaveApplication(Ad arg0) {
    }

    @Override
    public void onPresentScreen(Ad arg0) {
        activity.exitAdShowing = true;
    }

    @Override
    public void onReceiveAd(Ad arg0) {
        activity.exitAdInterstitial.show();
    }

}
