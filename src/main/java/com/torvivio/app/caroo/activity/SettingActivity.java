/*
 * Settings screen that applies the app's locale choice, inflates the group-setting layout and
 * routes clicks from its group frame and four group buttons to one SettingGroupClickListener. The
 * locale is English when isSeventeenthFlag and the default-language preference both hold,
 * otherwise the device language. It is applied in onCreate before setContentView and again on
 * every resume.
 */
package com.torvivio.app.caroo.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;

import java.util.Locale;

public class SettingActivity extends SherlockFragmentActivity{
	
	Button startStopButton,generalButton,myCarButton,appInfoButton;
	FrameLayout groupSettingView;
	
	/**
	 * One listener shared by all five views below; it is built with this activity.
	 */
	View.OnClickListener clickListener = new SettingGroupClickListener(this);
	
	private AppPreferences preferences;
	private StateSnapshot settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = AppPreferences.getInstance(this);
		settings = preferences.getOptions();
		
		Configuration config_appLocale = new Configuration();
		if (settings.isSeventeenthFlag
				&& preferences.isDefaultLanguage())
			config_appLocale.locale = new Locale("en");
		else
			config_appLocale.locale = new Locale(Locale
					.getDefault().getLanguage());

		// Runs before setContentView so the layout inflates with resources for the chosen locale.
		getBaseContext().getResources().updateConfiguration(config_appLocale,
				getBaseContext().getResources().getDisplayMetrics());
		
		setContentView(LayoutIds.activity_setting);
		
		groupSettingView=(FrameLayout)findViewById(CarooViewIds.bb_groupsetting);
		// Each view is optional: if the layout lacks one, that view simply gets no listener.
		if (groupSettingView!=null)
			groupSettingView.setOnClickListener(clickListener);
		
		startStopButton = (Button) findViewById(CarooViewIds.startstop_groupsetting);
		if (startStopButton != null)
			startStopButton.setOnClickListener(clickListener);
		
		generalButton = (Button) findViewById(CarooViewIds.general_groupsetting);
		if (generalButton != null)
			generalButton.setOnClickListener(clickListener);
		
		myCarButton = (Button) findViewById(CarooViewIds.mycar_groupsetting);
		if (myCarButton != null)
			myCarButton.setOnClickListener(clickListener);
		
		appInfoButton = (Button) findViewById(CarooViewIds.appinfo_groupsetting);
		if (appInfoButton != null)
			appInfoButton.setOnClickListener(clickListener);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Configuration config_appLocale = new Configuration();
		// Uses the settings object captured in onCreate instead of reading the options again.
		if (settings.isSeventeenthFlag
				&& preferences.isDefaultLanguage())
			config_appLocale.locale = new Locale("en");
		else
			config_appLocale.locale = new Locale(Locale
					.getDefault().getLanguage());

		getBaseContext().getResources().updateConfiguration(config_appLocale,
				getBaseContext().getResources().getDisplayMetrics());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
}
