/*
 * Builds a rating prompt from a title resource, a message resource and a market Uri that are
 * passed as fragment arguments. The rating button goes to RatingMarketClickListener and the cancel
 * button to RatingNegativeClickListener. A cancel is routed through RatingCancelListener, so each
 * of these three paths finishes the host activity.
 */
package com.torvivio.app.caroo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.torvivio.app.caroo.AppResourceIds;

public class RatingDialogFragment extends SherlockDialogFragment {

	/**
	 * title and message are string resource ids, not text. They are kept in the arguments Bundle,
	 * so onCreateDialog can read them again when the fragment is recreated.
	 */
	public static RatingDialogFragment newInstance(int title, int message, Uri uri) {
		RatingDialogFragment f = new RatingDialogFragment();
		Bundle b = new Bundle();
		b.putInt("title", title);
		b.putInt("message", message);
		b.putParcelable("market", uri);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle b = getArguments();
		int title = b.getInt("title");
		int message = b.getInt("message");
		Uri uri = b.getParcelable("market");
		return new AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(AppResourceIds.btn_rating, new RatingMarketClickListener(this, uri))
			.setNegativeButton(android.R.string.cancel, new RatingNegativeClickListener(this))
			.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Delegates to RatingCancelListener, so a cancel finishes the host activity just as either
		// button does.
		new RatingCancelListener(this).onCancel(dialog);
	}
}
