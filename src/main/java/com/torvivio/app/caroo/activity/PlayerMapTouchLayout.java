/*
 * Frame layout that feeds every touch event to the fragment's gesture detector before normal
 * dispatch, so gestures are seen even when child views such as the map consume the touch.
 */
package com.torvivio.app.caroo.activity;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class PlayerMapTouchLayout extends FrameLayout {

    final PlayerMapFragment fragment;

    public PlayerMapTouchLayout(PlayerMapFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(PlayerMapFragment.TAG, "dispatchTouchEvent");
        fragment.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
