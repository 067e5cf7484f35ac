package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for GooglePlayServicesUtil of Google Play services (common), a host program that is
 * not rebuilt here: the stand-in services are always there and up to date.
 */
public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** No error comes from the stand-in, so none is for the user to resolve. */
	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	/** A plain notice of the error; cancelling it reaches cancelListener. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
			DialogInterface.OnCancelListener cancelListener) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode)
				.setOnCancelListener(cancelListener)
				.create();
	}
}
