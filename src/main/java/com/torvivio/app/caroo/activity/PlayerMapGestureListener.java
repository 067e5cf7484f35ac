/*
 * Watches scrolls on the map. Once a scroll step exceeds 10 pixels on either axis, it shows the
 * tracking button, sets the fragment's autoCenter flag and saves the current camera zoom.
 */
package com.torvivio.app.caroo.activity;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class PlayerMapGestureListener extends GestureDetector.SimpleOnGestureListener {

    final PlayerMapFragment fragment;

    PlayerMapGestureListener(PlayerMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        Log.e(PlayerMapFragment.TAG, "[MapGestureListener] disX=" + distanceX
                + ", disY=" + distanceY);
        if (Math.abs(distanceX) > 10.0f || Math.abs(distanceY) > 10.0f) {
            fragment.trackingButton.setVisibility(View.VISIBLE);
            fragment.autoCenter = true;
            if (fragment.googleMap != null) {
                fragment.zoomLevel = fragment.googleMap.getCameraPosition().zoom;
            }
        }
        // The touch layout ignores this result and passes every event on anyway.
        return false;
    }

}
