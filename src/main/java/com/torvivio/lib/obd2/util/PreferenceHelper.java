package com.torvivio.lib.obd2.util;

import android.content.SharedPreferences;

/**
 * Stores an editor's changes. apply() writes to disk in the background; the in-memory values are
 * visible at once.
 */
public class PreferenceHelper {
	public static void save(SharedPreferences.Editor editor) {
		editor.apply();
	}
}
