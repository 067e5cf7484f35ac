/*
 * Cancel handler for the Play services error dialog opened by SettingsButtonClickListener; its
 * body is empty, so cancelling only closes that dialog.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class YoutubeAccountCancelListener implements DialogInterface.OnCancelListener {
	final SettingsButtonClickListener clickListener;
	YoutubeAccountCancelListener(SettingsButtonClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
	}
}
