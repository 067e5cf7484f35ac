package com.torvivio.app.caroo.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.torvivio.app.caroo.AppResourceIds;

/**
 * Shows how much of a video copy into the archive is done; back cancels it.
 */
public class VideoCopyProgressDialog extends ProgressDialog {

	public VideoCopyProgressDialog(Context context) {
		super(context);
		setProgressStyle(STYLE_HORIZONTAL);
		setTitle(AppResourceIds.title_copy_video_to_archive);
		setCancelable(true);
	}
}
