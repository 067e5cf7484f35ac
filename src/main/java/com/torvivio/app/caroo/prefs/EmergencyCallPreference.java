/*
 * Dialog preference for the emergency call number. On bind it loads the stored number into the
 * edit field and attaches the contacts button listener. On a positive close it writes the text
 * back through AppPreferences and notifies the change listener. setNumber fills the field from
 * outside, so it may be called only after onBindDialogView has assigned numberEdit.
 */
package com.torvivio.app.caroo.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;

public class EmergencyCallPreference extends DialogPreference {
    private EditText numberEdit;
    View.OnClickListener contactsClickListener;
    
	/**
	 * Built at field initialization with this preference, so each instance has its own listener.
	 */
	View.OnClickListener contactsButtonListener = new CallContactsClickListener(this);

	private Context context;
	private AppPreferences settings;
	public EmergencyCallPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setDialogLayoutResource(LayoutIds.callcontacts_picker_prefdialog);
	}

	public EmergencyCallPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setDialogLayoutResource(LayoutIds.callcontacts_picker_prefdialog);
	}

	public void setContactsClickListener(View.OnClickListener l) {
		this.contactsClickListener = l;
	}
	
	public void setNumber(String destNumber){
		// A null number leaves the current text as it is.
		if(destNumber != null) {
			this.numberEdit.setText(destNumber);
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
	}
	
	@Override
	protected void onBindDialogView(View v) {
	    numberEdit = (EditText)v.findViewById(CarooViewIds.edit_destnumber);
	    // Lets a long number wrap onto a second line instead of scrolling sideways.
	    numberEdit.setSingleLine(false);
	    numberEdit.setMaxLines(2);
		ImageButton callContactsButton = (ImageButton) v
				.findViewById(CarooViewIds.button_call_contacts);
		
	    
	    callContactsButton.setOnClickListener(contactsButtonListener);

		// Kept in a field because onDialogClosed writes through the same instance.
		settings = AppPreferences.getInstance(context);
		numberEdit.setText(settings.getEmergencyCallDestNum());
		
		super.onBindDialogView(v);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// A negative close discards any edits and persists nothing.
		if (positiveResult) {
			String number = numberEdit.getText().toString();
            
			// The text is stored both as the destination number and as the emergency call value,
			// even when it is empty.
			settings.setEmergencyCallDestNum(number);
			settings.setEmergencyCall(number);
			callChangeListener(number);
			
			super.onDialogClosed(positiveResult);
		}
	}
}
