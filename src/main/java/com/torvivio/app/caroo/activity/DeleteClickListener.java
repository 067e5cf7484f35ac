package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;

class DeleteClickListener implements DialogInterface.OnClickListener {
	final VideoPlayActivity activity;
	private final ArrayList files;
	private final File file;

	DeleteClickListener(VideoPlayActivity activity, ArrayList<File> files, File file) {
		this.activity = activity;
		this.files = files;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The archive dialog's yes: starts copying the files into the archive directory.
		activity.startCopy(files, file);
	}

}
