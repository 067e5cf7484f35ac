/*
 * Click listener for two map buttons. The tracking-location view hides tracking and the show-track
 * view shows it, while clicks from any other view are ignored.
 */
package com.torvivio.app.caroo.activity;

import android.view.View;

import com.torvivio.app.caroo.CarooViewIds;

class PlayerMapClickListener implements View.OnClickListener {

    final PlayerMapFragment fragment;

    PlayerMapClickListener(PlayerMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == CarooViewIds.tracking_location) {
            fragment.hideTracking();
        } else if (id == CarooViewIds.show_track) {
            fragment.showTracking();
        }
    }

}
