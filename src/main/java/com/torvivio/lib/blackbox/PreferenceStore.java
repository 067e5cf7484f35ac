/*
 * Caches profile data between runs in a private SharedPreferences file. Profiles and camera
 * parameters are kept as strings, and saveVersion stamps them with the library version and the
 * device SDK level. isVersionMatched then tells callers whether the cached data can be reused or
 * must be rebuilt. Every write commits at once.
 */
package com.torvivio.lib.blackbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PreferenceStore {

	private static final String VERSION = "2.1.1.20131223";

	private final String versionKey = "version";
	private final String buildVersionKey = "build-version";

	private final String cameraParametersKey = "camera-parameters";
	private final String camcorderProfilesKey = "camcorder-profiles";
	private final String blackboxProfilesKey = "blackbox-profiles";

	private final SharedPreferences preferences;
	private final SharedPreferences.Editor editor;
	
	public PreferenceStore(Context context) {
		preferences = context.getSharedPreferences("blackbox_profile_prefs", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public void setCameraParameters(String parameters) {
		putString(cameraParametersKey, parameters);
	}

	public void setBlackboxProfiles(String profiles) {
		putString(blackboxProfilesKey, profiles);
	}

	public String getCameraParameters() {
		return getString(cameraParametersKey);
	}

	public String getCamcorderProfiles() {
		return getString(camcorderProfilesKey);
	}

	public String getBlackboxProfiles() {
		return getString(blackboxProfilesKey);
	}

	/**
	 * Both must match. A missing or unparsable build-version reads as -1, which never equals an
	 * SDK level, so a fresh or cleared store never matches.
	 */
	public boolean isVersionMatched() {
		return VERSION.equals(getString(versionKey)) && Build.VERSION.SDK_INT == getInt(buildVersionKey);
	}

	/**
	 * Clearing also drops the version stamp, so isVersionMatched stays false until saveVersion
	 * runs again.
	 */
	public void clearAll() {
		editor.clear();
		editor.commit();
	}
	
	public void saveVersion() {
		putString(versionKey, VERSION);
		putInt(buildVersionKey, Build.VERSION.SDK_INT);
	}

	private String getString(String key) {
		return preferences.getString(key, null);
	}

	private int getInt(String key) {
		int value = -1;
		try {
			value = Integer.parseInt(getString(key));
		} catch (NumberFormatException e) {
		}
		return value;
	}

	private void putString(String key, String str) {
		editor.putString(key, str);
		editor.commit();
	}

	public void putInt(String key, int value) {
		editor.putString(key, Integer.toString(value));
		editor.commit();
	}

}
