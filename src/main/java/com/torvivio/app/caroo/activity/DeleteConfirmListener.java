/*
 * Positive handler of a delete confirmation: it removes each listed file from storage, then
 * returns RESULT_OK with a "deleted" extra taken from the activity's deletedState and finishes the
 * player.
 */
package com.torvivio.app.caroo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final VideoPlayActivity activity;
	private final ArrayList files;

	DeleteConfirmListener(VideoPlayActivity activity, ArrayList<File> files) {
		this.activity = activity;
		this.files = files;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The raw list is cast back to File elements, so a non-File entry would throw
		// ClassCastException.
		for (File file : (ArrayList<File>) files) {
			file.delete();
		}

		// report file updated
		Intent result = activity.getIntent();
		result.putExtra("deleted", activity.deletedState);
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}

}
