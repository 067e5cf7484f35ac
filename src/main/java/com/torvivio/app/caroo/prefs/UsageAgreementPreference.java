package com.torvivio.app.caroo.prefs;

import android.content.Context;
import android.preference.DialogPreference;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;

/**
 * Shows the usage agreement text in a dialog with no visible negative button, and makes that text
 * scroll on bind.
 */
public class UsageAgreementPreference extends DialogPreference {

	public UsageAgreementPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupDialog();
	}

	public UsageAgreementPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupDialog();
	}
	
	private void setupDialog() {
		setDialogLayoutResource(LayoutIds.widget_pref_usageagreement);
		setNegativeButtonText("");
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		TextView usageAgreementTextView = (TextView)view.findViewById(CarooViewIds.textview_usageagreement);
		// Lets a long agreement scroll inside the TextView itself.
		usageAgreementTextView.setMovementMethod(new ScrollingMovementMethod());
	}
	
}
