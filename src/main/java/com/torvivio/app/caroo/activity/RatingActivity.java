/*
 * Shows a rating dialog over a transparent, title-less, landscape window. First it sets the app's
 * locale: English when isSeventeenthFlag is set and the default-language preference holds,
 * otherwise the device's language. onResume applies the same choice again.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.device.DeviceUtil;

import java.util.Locale;

public class RatingActivity extends SherlockFragmentActivity {
	AppPreferences prefs;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = AppPreferences.getInstance(this);
		Configuration config_appLocale = new Configuration();
		if (prefs.getOptions().isSeventeenthFlag
				&& prefs.isDefaultLanguage())
			config_appLocale.locale = new Locale("en");
		else
			config_appLocale.locale = new Locale(Locale
					.getDefault().getLanguage());

		getBaseContext().getResources().updateConfiguration(config_appLocale,
				getBaseContext().getResources().getDisplayMetrics());
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Tablets may rotate to either landscape side via the sensor; other devices keep the fixed
		// landscape orientation.
		if (DeviceUtil.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Uri marketUri = getMarketUri();
		RatingDialogFragment.newInstance(AppResourceIds.title_rating, AppResourceIds.msg_rating, marketUri)
				.show(getSupportFragmentManager(), "rating_dialog");
	}
	
	/**
	 * Protected so subclasses can return another target; builds a market: URI with this app's
	 * package name as the id.
	 */
	protected Uri getMarketUri() {
		String packageName = getPackageName();
		return Uri.parse("market://details?id=" + packageName);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the onCreate locale choice so resources use it again each time the activity
		// resumes.
		Configuration config_appLocale = new Configuration();
		if (prefs.getOptions().isSeventeenthFlag
				&& prefs.isDefaultLanguage())
			config_appLocale.locale = new Locale("en");
		else
			config_appLocale.locale = new Locale(Locale
					.getDefault().getLanguage());

		getBaseContext().getResources().updateConfiguration(config_appLocale,
				getBaseContext().getResources().getDisplayMetrics());
	}
}
