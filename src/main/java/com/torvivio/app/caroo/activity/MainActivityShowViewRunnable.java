/*
 * Delayed task that makes admobView visible unless the activity is already finishing, in which
 * case it does nothing.
 */
package com.torvivio.app.caroo.activity;

import android.view.View;

class MainActivityShowViewRunnable implements Runnable {

    final MainActivity activity;

    MainActivityShowViewRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.admobView.setVisibility(View.VISIBLE);
        }
    }

}
