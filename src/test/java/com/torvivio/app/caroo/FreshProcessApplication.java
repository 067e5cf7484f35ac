package com.torvivio.app.caroo;

import org.robolectric.util.ReflectionHelpers;

import android.app.Application;

/**
 * Robolectric makes a new application for each test but keeps the classes loaded, so the app's
 * singletons would carry one test's preferences and devices into the next. On a device each start
 * of the process begins without them; this application starts each test the same way.
 */
public class FreshProcessApplication extends Application {

	private static final String[][] SINGLETONS = {
			{ "com.torvivio.app.caroo.prefs.AppPreferences", "instance" },
			{ "com.torvivio.app.caroo.prefs.StatePreferences", "instance" },
			{ "com.torvivio.app.caroo.options.UnitPreferences", "instance" },
			{ "com.torvivio.app.caroo.youtube.UploadSettings", "instance" },
			{ "com.torvivio.lib.blackbox.ProfileManager", "instance" },
			{ "com.torvivio.lib.blackbox.camera.CameraSettingsBase", "capabilities" },
	};

	@Override
	public void onCreate() {
		super.onCreate();
		for (String[] singleton : SINGLETONS) {
			try {
				ReflectionHelpers.setStaticField(Class.forName(singleton[0]), singleton[1], null);
			} catch (ClassNotFoundException absent) {
				// no such class, nothing to reset
			}
		}
	}
}
