/*
 * Runnable that refreshes a BlackboxActivity's fullWindow by calling update, and does nothing
 * while fullWindow is null.
 */
package com.torvivio.app.caroo.activity;

class MainActivityUpdateRunnable implements Runnable {

    final BlackboxActivity activity;

    MainActivityUpdateRunnable(BlackboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.fullWindow != null) {
            activity.fullWindow.update();
        }
    }

}
