/*
 * Handles the two buttons of the main trip screen. One starts TripListActivity; the other posts
 * the fragment's resetTask to the root view, so the reset dialog opens on a later pass of the main
 * thread.
 */
package com.torvivio.app.caroo.activity;

import android.content.Intent;
import android.view.View;

import com.torvivio.app.caroo.CarooViewIds;

class TripMainClickListener implements View.OnClickListener {
	final TripMainFragment fragment;

	TripMainClickListener(TripMainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == CarooViewIds.trip_main_triplist) {
			// The list with its statistics tab opens in its own screen.
			fragment.startActivity(new Intent(fragment.getActivity(), TripListActivity.class));
		} else if (v.getId() == CarooViewIds.trip_main_resetdata) {
			fragment.rootView.post(fragment.resetTask);
		} 
	};
	
}
