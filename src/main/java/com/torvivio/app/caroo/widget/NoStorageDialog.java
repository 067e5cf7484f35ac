/*
 * Shows and returns a warning alert that carries the msg_no_sdcard text under the notice title and
 * closes with a single OK button.
 */
package com.torvivio.app.caroo.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.torvivio.app.caroo.AppResourceIds;

public class NoStorageDialog {
	
	public static AlertDialog show(Context context) {
		return new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(AppResourceIds.title_notice)
				.setMessage(AppResourceIds.msg_no_sdcard)
				.setNeutralButton(android.R.string.ok, null)
				.show();
	}

}
