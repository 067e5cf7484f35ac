/*
 * Checks whether Google Play Services is available and, for errors the user can fix, shows the
 * library's resolution dialog. Cancelling that dialog leads to the app's own notice about the
 * needed update.
 */
package com.torvivio.app.caroo.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.torvivio.app.caroo.AppResourceIds;

public class GooglePlayServiceUpdateDialog {
	
	/**
	 * Request code passed to the resolution dialog, so the resulting activity result reaches the
	 * activity under this value.
	 */
	public static int requestCode = 777;
	
	public static void showCancelDialog(Context context) {
		new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(AppResourceIds.title_notice)
		.setMessage(AppResourceIds.msg_google_play_service_update)
		.setNeutralButton(android.R.string.ok, null)
		.show();
	}

	public static void showErrorDialog(final Activity activity) {
		/* Check whether Google Play Services is Available or not */
		int apiCheckResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		// On success or a non-recoverable error, no dialog is shown.
		if (apiCheckResult != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(apiCheckResult)) {
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(apiCheckResult, activity, requestCode,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								GooglePlayServiceUpdateDialog.showCancelDialog(activity);
							}
						});
				dialog.show();
			}
		}
	}
}
