/*
 * Dialog preference for the emergency SMS number and message. On bind it loads both stored values
 * and wires the contacts button. On a positive close with a non-empty message it saves number and
 * message separately. It also saves a combined summary and hands that summary to the change
 * listener. setNumber works only after the dialog view has been bound.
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

public class EmergencySmsPreference extends DialogPreference {

	private EditText numberEdit;
	private EditText messageEdit;
	View.OnClickListener contactsClickListener;
	/**
	 * Built at field initialization with this preference, so each instance has its own listener.
	 */
	View.OnClickListener contactsButtonListener = new SmsContactsClickListener(this);

	private Context context;
	private AppPreferences settings;
	public EmergencySmsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setDialogLayoutResource(LayoutIds.smscontacts_picker_prefdialog);
	}

	public EmergencySmsPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setDialogLayoutResource(LayoutIds.smscontacts_picker_prefdialog);
	}

	public void setNumber(String destNumber){
		if(destNumber != null) {
			this.numberEdit.setText(destNumber);
		}
	}

	public void setContactsClickListener(View.OnClickListener l) {
		this.contactsClickListener = l;
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
	}
	
	@Override
	protected void onBindDialogView(View v) {
	    numberEdit = (EditText)v.findViewById(CarooViewIds.edit_destnumber);
	    numberEdit.setSingleLine(false);
	    numberEdit.setMaxLines(2);
	    messageEdit = (EditText)v.findViewById(CarooViewIds.edit_msg);
		ImageButton smsContactsButton = (ImageButton) v
				.findViewById(CarooViewIds.button_sms_contacts);
		
	    
	    smsContactsButton.setOnClickListener(contactsButtonListener);

		settings = AppPreferences.getInstance(context);
		// Both fields are refilled from settings on every bind, so the dialog always opens with
		// the stored values.
		numberEdit.setText(settings.getEmergencySmsDestNum());
		messageEdit.setText(settings.getEmergencySmsMsg());
		
		super.onBindDialogView(v);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			String number = numberEdit.getText().toString();
			String msg = messageEdit.getText().toString();
            // With an empty message nothing is saved, not even the number.
            if(msg.length() != 0){
				settings.setEmergencySmsDestNum(number);
				settings.setEmergencySmsMsg(msg);
	            
				// For example, number "555" and message "help" give "555\nhelp". An empty number
				// gives just "help", with no leading newline.
				if (number.length() > 0 && msg.length() > 0) {
					number += "\n"; // multi-line text
				}
	
				number += msg;
				
				// The combined string is stored and passed on instead of the raw number.
				settings.setEmergencySms(number);
				callChangeListener(number);
				
				super.onDialogClosed(positiveResult);
            }
		}
	}
}
