/*
 * Handles the rating button: it records the rating time, turns the rating prompt flag off in
 * StatePreferences, opens the market Uri with ACTION_VIEW, and then finishes the host activity.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torvivio.app.caroo.prefs.StatePreferences;

class RatingMarketClickListener implements DialogInterface.OnClickListener {
	final RatingDialogFragment dialogFragment;
	private final Uri marketUri;
	RatingMarketClickListener(RatingDialogFragment fragment, Uri market) {
		dialogFragment = fragment;
		marketUri = market;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The preferences are written before the launch is tried, so they are saved even if no app
		// can open the Uri.
		StatePreferences prefs = StatePreferences.getInstance(dialogFragment.getActivity());
		prefs.setRatingTime(System.currentTimeMillis());
		prefs.setShowRating(false);

		// Any exception from the launch, such as ActivityNotFoundException when nothing handles
		// the Uri, is swallowed, so the activity still finishes.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
			dialogFragment.startActivity(intent);
		} catch (Exception e) {
			// ignore
		}
		dialogFragment.getActivity().finish();
	}
}
