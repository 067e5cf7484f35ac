/*
 * Delayed task that clears the activity's adPending flag through the ad listener that scheduled
 * it.
 */
package com.torvivio.app.caroo.activity;

class MainActivityAdResetRunnable implements Runnable {

    final MainActivityAdListener owner;

    MainActivityAdResetRunnable(MainActivityAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.adPending = false;
    }

}
