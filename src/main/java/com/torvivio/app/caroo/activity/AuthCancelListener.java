/*
 * Cancel listener for the Google Play Services error dialog that SettingsClickListener shows; its
 * onCancel runs no code.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class AuthCancelListener implements DialogInterface.OnCancelListener {
	final SettingsClickListener owner;
	
	AuthCancelListener(SettingsClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
