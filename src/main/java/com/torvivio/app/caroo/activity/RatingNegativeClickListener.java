/*
 * The cancel button finishes the host activity without writing to StatePreferences, unlike the
 * rating button.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class RatingNegativeClickListener implements DialogInterface.OnClickListener {
	final RatingDialogFragment dialogFragment;
	RatingNegativeClickListener(RatingDialogFragment fragment) {
		dialogFragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialogFragment.getActivity().finish();
	}
}
