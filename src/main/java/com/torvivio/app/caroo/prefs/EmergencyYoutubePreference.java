/*
 * Dialog preference showing an emergency YouTube id and privacy setting in read-only fields. Both
 * image buttons forward their clicks through YoutubeClickListener to the clickListener set from
 * outside, and setYoutubeId and setPrivacy then fill in the results. On bind, an empty stored id
 * shows a default summary text and clicks the id button at once. On a positive close, the privacy
 * label is mapped back to its stored value, and a combined text is saved and passed to the change
 * listener.
 */
package com.torvivio.app.caroo.prefs;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.options.ChoiceList;
import com.torvivio.app.caroo.options.OptionLists;

public class EmergencyYoutubePreference extends DialogPreference {
	public static int youtubeIdRequestCode = 12;
	public static int youtubePrivacyRequestCode = 13;
	private EditText youtubeIdEdit;
	private EditText privacyEdit;
	private ImageButton youtubeIdButton;
	private ImageButton privacyButton;

	/**
	 * The handler both buttons forward to; while it is null, clicks do nothing.
	 */
	View.OnClickListener clickListener;
	View.OnClickListener buttonListener = new YoutubeClickListener(this);
	
	private Context context;
	private AppPreferences settings;
	
	
	public EmergencyYoutubePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setDialogLayoutResource(LayoutIds.youtubeid_picker_prefdialog);
	}

	public EmergencyYoutubePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setDialogLayoutResource(LayoutIds.youtubeid_picker_prefdialog);
	}
	
	public void setClickListener(View.OnClickListener l) {
		this.clickListener = l;
	}
	
	public void setYoutubeId(String youtubeId){
		// Calls before the dialog is bound are ignored, since the field is null until then.
		if(youtubeId != null && youtubeIdEdit != null){
			youtubeIdEdit.setText(youtubeId);			
		}
	}

	public void setPrivacy(String privacySetting){
		if(privacySetting != null && privacyEdit != null){
		    privacyEdit.setText(privacySetting);       
		}
	}
	
	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		settings = AppPreferences.getInstance(context);
		youtubeIdEdit = (EditText) v.findViewById(CarooViewIds.edit_youtubeid);
		if (youtubeIdEdit != null) {
			youtubeIdEdit.setSingleLine(false);
			youtubeIdEdit.setMaxLines(2);
		    // Disabled so the value changes only through setYoutubeId.
		    youtubeIdEdit.setEnabled(false);
			String youtube = this.settings.getEmergencyYoutubeId();
			// Shows the default summary when no id is stored. onDialogClosed compares against this
			// text so it is never saved as an id.
			if(TextUtils.isEmpty(youtube))
				youtubeIdEdit.setText(context.getResources().getString(AppResourceIds.default_youtube_summary));
			else
				youtubeIdEdit.setText(youtube);
		}	

		privacyEdit = (EditText) v.findViewById(CarooViewIds.edit_youtubeprivacy);
		if (privacyEdit != null) {
			privacyEdit.setSingleLine();
		    privacyEdit.setEnabled(false);
			String privacySetting = this.settings.getEmergencyYoutubePrivacy();
			ChoiceList choice = OptionLists.youtubePrivacyOptions(getContext());
			// Finds the display label for the stored value. With no match, the field keeps its
			// layout text.
			for (int i = 0; i < choice.entries.length; i++) {
				if(choice.entryValues[i].equals(privacySetting))
				{
					privacyEdit.setText(choice.entries[i]);
					break;
				}
			}
		}

		youtubeIdButton = (ImageButton) v.findViewById(CarooViewIds.button_youtubeid);
		 if (youtubeIdButton != null) {
			 youtubeIdButton.setOnClickListener(buttonListener);
			 
			 String youtube = this.settings.getEmergencyYoutubeId();
			 // With no id stored, the id button is clicked as soon as the dialog binds, starting
			 // whatever clickListener does.
			 if(TextUtils.isEmpty(youtube))
				 youtubeIdButton.performClick();
		 }
		
		privacyButton = (ImageButton) v.findViewById(CarooViewIds.button_youtubeprivacy);
		if (privacyButton != null) {	
			privacyButton.setOnClickListener(buttonListener);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Emergency YoutubeId
			String emergencyId = youtubeIdEdit.getText().toString();
			// The id is saved only if it is not the default summary and contains "@". For example,
			// "abc" is not saved, but it still appears in the combined string below.
			if (!emergencyId.equals(context.getString(AppResourceIds.default_youtube_summary))
					&& emergencyId.contains("@")) {
				settings.setEmergencyYoutubeId(emergencyId);
			}
			// Emergency YoutubePrivacy
			String emergencyYTPrivacy = privacyEdit.getText().toString();
			ChoiceList choice = OptionLists.youtubePrivacyOptions(getContext());
			for (int i = 0; i < choice.entries.length; i++) {
				// Reverse lookup from display label to stored value. With no match, the stored
				// privacy setting stays unchanged.
				if(choice.entries[i].equals(emergencyYTPrivacy))
				{
					settings.setEmergencyYoutubePrivacy((String)(choice.entryValues[i]));
					break;
				}
			}
			String emergency = emergencyId;
			// For example, id "k@m" and label "P" give "k@m\nP". If either part is empty, no
			// newline is added.
			if (emergencyId.length() > 0 && emergencyYTPrivacy.length() > 0) {
				emergency += "\n"; // multi-line text
			}
			emergency += emergencyYTPrivacy;

			settings.setEmergencyYoutube(emergency);
			callChangeListener(emergency);

			super.onDialogClosed(positiveResult);
		}
	}
}
