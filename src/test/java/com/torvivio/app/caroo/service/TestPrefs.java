package com.torvivio.app.caroo.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torvivio.app.caroo.prefs.AppPreferences;

import org.robolectric.RuntimeEnvironment;

/** The settings as the app stores them; AppPreferences takes its key names from the resources. */
final class TestPrefs {
	static SharedPreferences.Editor edit() {
		Context app = RuntimeEnvironment.getApplication();
		AppPreferences.getInstance(app);
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}
}
