/*
 * Dialog button listener holding its settings fragment; pressing the button runs no code of its
 * own here.
 */
package com.torvivio.app.caroo.activity;

import android.content.DialogInterface;

class BlackboxSettingsDismissListener implements DialogInterface.OnClickListener {
	final BlackboxSettingsFragment fragment;
	
	BlackboxSettingsDismissListener(BlackboxSettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
