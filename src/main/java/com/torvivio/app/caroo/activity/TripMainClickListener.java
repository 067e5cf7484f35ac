package com.torvivio.app.caroo.activity;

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
			TripActivity activity = (TripActivity) fragment.getActivity();
			activity.setMode(TripActivity.MODE_DETAIL);
		} else if (v.getId() == CarooViewIds.trip_main_resetdata) {
			// resetTask is posted rather than run directly, so the confirmation dialog opens after
			// this click has been handled.
			fragment.rootView.post(fragment.resetTask);
		} 
	};
	
}
