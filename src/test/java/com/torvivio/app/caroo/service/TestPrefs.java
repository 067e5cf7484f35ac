package com.torvivio.app.caroo.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torvivio.app.caroo.prefs.AppPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A fresh AppPreferences on this test's application; the editor sets what the test needs. */
final class TestPrefs {
	static SharedPreferences.Editor fresh() {
		ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
		Context app = RuntimeEnvironment.getApplication();
		AppPreferences.getInstance(app);
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}
}
