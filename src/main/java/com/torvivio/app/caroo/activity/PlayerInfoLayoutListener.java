/*
 * One-shot layout listener. On the first global layout of the fragment's root view, it unregisters
 * itself and then asks the fragment's updateListener to update, so the update runs once sizes are
 * known.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.torvivio.lib.device.DeviceUtil;

class PlayerInfoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PlayerInfoFragment fragment;

    PlayerInfoLayoutListener(PlayerInfoFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // The removal method was renamed in Jelly Bean, so older devices need the deprecated one.
        if (!DeviceUtil.isJellyBeanOrLater()) {
            fragment.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (fragment.updateListener != null) {
            fragment.updateListener.update();
        }
    }

}
