/*
 * Runnable that checks the activity's OBD status toggle; a view change like this must run on the
 * UI thread.
 */
package com.torvivio.app.caroo.activity;

class MainActivityCheckOnRunnable implements Runnable {

    final MainActivity activity;

    MainActivityCheckOnRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.obdStatusToggle.setChecked(true);
    }

}
