package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

/**
 * Click handler with no action of its own.
 */
class DismissClickListener2 implements DialogInterface.OnClickListener {
	final BlackboxSettingsFragment fragment;
	
	DismissClickListener2(BlackboxSettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
