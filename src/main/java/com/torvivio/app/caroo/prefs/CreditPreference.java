/*
 * Shows a credits dialog from a layout resource with an info icon; both constructors run the same
 * setup.
 */
package com.torvivio.app.caroo.prefs;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.torvivio.app.caroo.LayoutIds;

public class CreditPreference extends DialogPreference {

	public CreditPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupDialog();
	}

	public CreditPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupDialog();
	}
	
	private void setupDialog() {
		setDialogLayoutResource(LayoutIds.widget_pref_credits);
		setDialogIcon(android.R.drawable.ic_dialog_info);
		// An empty label leaves the dialog with no visible negative button.
		setNegativeButtonText("");
	}

}
