/*
 * Dispatches taps on the settings buttons. The call and SMS buttons open the system contact
 * picker, and the YouTube id button checks Google Play services before starting YouTube
 * authorization. The privacy button shows the YouTube privacy dialog.
 */
package com.torvivio.app.caroo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.youtube.YouTubeClient;

class SettingsButtonClickListener implements View.OnClickListener {
	final SettingsActivity activity;

	SettingsButtonClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == CarooViewIds.button_call_contacts) {
			Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			// Code 11 marks a call-contact pick and 10 an SMS-contact pick; these are the same
			// values that PhoneNumberPickListener treats as its call and SMS targets.
			activity.startActivityForResult(i, 11);
			
		} else if (v.getId() == CarooViewIds.button_sms_contacts) {
			Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			activity.startActivityForResult(i, 10);
			
		} else if (v.getId() == CarooViewIds.button_youtubeid) {
			int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
			// If Play services does not report SUCCESS, the library's error dialog is shown only
			// for a user-recoverable error. Its result comes back under
			// requestCodePlayServicesError, and a cancel goes to YoutubeAccountCancelListener. Any
			// other error does nothing.
			if (available != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(available)) {
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(available, activity,
							SettingsActivity.requestCodePlayServicesError, new YoutubeAccountCancelListener(this));
					dialog.show();
				}
			} else {
				YouTubeClient.startAuthorization(activity);
			}
		} else if (v.getId() == CarooViewIds.button_youtubeprivacy) {
			activity.showYoutubePrivacyDialog();
		}
	}
}
