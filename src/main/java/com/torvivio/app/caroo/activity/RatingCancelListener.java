/*
 * When the rating dialog is cancelled, for example by the back key, finishes the activity hosting
 * the RatingDialogFragment.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class RatingCancelListener implements DialogInterface.OnCancelListener {
	final RatingDialogFragment dialogFragment;
	RatingCancelListener(RatingDialogFragment fragment) {
		dialogFragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// getActivity returns null once the fragment is detached, so this must run while the
		// fragment is still attached.
		dialogFragment.getActivity().finish();
	}
}
