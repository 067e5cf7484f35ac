/*
 * Shows a notice that names the storage root directory path produced by getMsg, but only when
 * BlackboxStorage reports secondary storage available. show() displays it whenever that holds. The
 * other two variants first check their own StatePreferences flag and add a don't-show-again
 * checkbox that writes back only that flag.
 */
package com.torvivio.app.caroo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.options.BlackboxStorage;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StatePreferences;

public class ExternalStorageChangedDialog {
	
	public static void show(Context context) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
		// Without secondary storage the method returns and shows nothing.
		if (BlackboxStorage.isSecondaryStorageAvailable(appPreferences)) {
			new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(AppResourceIds.title_notice)
					.setMessage(getMsg(context))
					.setNeutralButton(android.R.string.ok, null)
					.show();
		}
	}
	
	public static void showWidthDontShowAgainCheck(Context context) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
		if (BlackboxStorage.isSecondaryStorageAvailable(appPreferences)) {
			final StatePreferences pref = StatePreferences.getInstance(context);
			if (pref.isNeedToNoticeExternalStorageChanged()) {
				final CheckBox checkBox = new CheckBox(context);
				checkBox.setText(AppResourceIds.msg_dont_show_again);
				
				new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(AppResourceIds.title_notice)
					.setMessage(getMsg(context))
					.setView(checkBox)
					.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A checked box stores false, so later calls skip the dialog. The flag
							// is written only when OK is pressed, so closing the dialog another
							// way leaves it unchanged.
							pref.setNeedToNoticeExternalStorageChanged(!checkBox.isChecked());
						}
					})
					.show();
			}
		}
	}
	
	public static void showWidthDontShowAgainCheckForSettings(Context context) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
		if (BlackboxStorage.isSecondaryStorageAvailable(appPreferences)) {
			final StatePreferences pref = StatePreferences.getInstance(context);
			if (pref.isNeedToNoticeExternalStorageChangedForSettings()) {
				final CheckBox checkBox = new CheckBox(context);
				checkBox.setText(AppResourceIds.msg_dont_show_again);
				
				new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(AppResourceIds.title_notice)
					.setMessage(getMsg(context))
					.setView(checkBox)
					.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Follows the same rule as the general variant but uses a separate
							// settings flag, so hiding one notice leaves the other active.
							pref.setNeedToNoticeExternalStorageChangedForSettings(!checkBox.isChecked());
						}
					})
					.show();
			}
		}
	}
	
	/**
	 * Fills the string resource's single argument with the absolute path of the storage root
	 * directory.
	 */
	public static String getMsg(Context context) {
		return context.getString(AppResourceIds.msg_external_storage_changed,
				BlackboxStorage.getRootDir(context).getAbsolutePath());
	}
}
