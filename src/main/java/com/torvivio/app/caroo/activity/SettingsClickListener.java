/*
 * Routes clicks on the settings buttons by view id. The call and SMS contact buttons start a
 * contact pick with request codes 11 and 10. The YouTube account button first checks Google Play
 * Services, then starts an account chooser with request code 10000. The privacy button opens the
 * fragment's privacy dialog. Each pick is started from the fragment, so its result comes back to
 * the fragment keyed by these codes.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.torvivio.app.caroo.CarooViewIds;

import java.util.Arrays;

class SettingsClickListener implements View.OnClickListener {
    final BlackboxSettingsFragment fragment;
	
	SettingsClickListener(BlackboxSettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == CarooViewIds.button_call_contacts) {
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			fragment.startActivityForResult(intent, 11);
		} else if (v.getId() == CarooViewIds.button_sms_contacts) {
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			fragment.startActivityForResult(intent, 10);
		} else if (v.getId() == CarooViewIds.button_youtubeid) {
			int playServicesCheck = GooglePlayServicesUtil.isGooglePlayServicesAvailable(fragment.getActivity());
        	// When Play Services is unavailable, only a user-recoverable error shows the error
        	// dialog. Cancelling that dialog goes to AuthCancelListener; any other error ends the
        	// click with no feedback.
        	if (com.google.android.gms.common.ConnectionResult.SUCCESS != playServicesCheck) {
				if(GooglePlayServicesUtil.isUserRecoverableError(playServicesCheck)) {
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(playServicesCheck, fragment.getActivity(), BlackboxSettingsFragment.requestCodePlayServicesError,new AuthCancelListener(this));
					dialog.show();
				}
			} else {
				// The credential asks only for the YouTube upload scope; its chooser intent lets
				// the user pick the account.
				GoogleAccountCredential mCredential = GoogleAccountCredential.usingOAuth2(
						fragment.context, Arrays.asList(new String[]{"https://www.googleapis.com/auth/youtube.upload"}));
				fragment.startActivityForResult(mCredential.newChooseAccountIntent(), 10000);
			}
			
		} else if (v.getId() == CarooViewIds.button_youtubeprivacy) {
			fragment.showPrivacyDialog();
		}
	}
}
