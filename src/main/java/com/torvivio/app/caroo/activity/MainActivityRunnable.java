/*
 * Runnable that calls the activity's startOperation, so that start can be posted or delayed
 * through a handler.
 */
package com.torvivio.app.caroo.activity;

class MainActivityRunnable implements Runnable {

    final MainActivity activity;

    MainActivityRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startOperation();
    }

}
