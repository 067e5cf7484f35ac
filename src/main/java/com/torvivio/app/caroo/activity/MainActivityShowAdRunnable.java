/*
 * Delayed task that makes the activity's pkvAdView visible. It is skipped when the activity is
 * finishing, so no view is touched during teardown.
 */
package com.torvivio.app.caroo.activity;

import android.view.View;

class MainActivityShowAdRunnable implements Runnable {

    final MainActivity activity;

    MainActivityShowAdRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.pkvAdView.setVisibility(View.VISIBLE);
        }
    }

}
