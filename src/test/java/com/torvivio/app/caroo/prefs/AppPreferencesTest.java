/*
 * Robolectric tests of AppPreferences that cover its defaults on a fresh install, live reads of
 * changed settings, the option checks it reports, and the StateSnapshot serialize and parse round
 * trip. The other test classes call freshInstall first, so each gets a new singleton bound to the
 * current test application.
 */
package com.torvivio.app.caroo.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.torvivio.lib.blackbox.CodecType;
import com.torvivio.lib.device.DistanceUnit;
import com.torvivio.lib.obd2.pid.FuelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

	/** The singleton outlives a test's application; a fresh install starts without it. */
	public static Context freshInstall() throws Exception {
		// Clears the private static instance field by reflection so the next getInstance builds a
		// new object.
		Field instance = AppPreferences.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The application that Robolectric created for the running test.
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void freshInstallReadsTheResourceDefaultsAndTheSettingsKeys() throws Exception {
		Context context = freshInstall();
		AppPreferences prefs = AppPreferences.getInstance(context);
		// Defaults come back without any stored setting, among them a normal duration of 180000,
		// no storage cap (Long.MAX_VALUE) and an over-speed of 110.
		assertEquals(CodecType.MEDIA_CODEC, prefs.getBlackboxEngineType());
		assertEquals("640x480:true", prefs.getBlackboxVideoResolution().serialize());
		assertEquals(180000, prefs.getBlackboxNormalDuration());
		assertEquals(Long.MAX_VALUE, prefs.getBlackboxMaxStorageSize());
		assertEquals(DistanceUnit.kilometer, prefs.getGeneralUnitDistance());
		assertEquals(FuelType.GASOLINE, prefs.getMycarFuelType());
		assertEquals(110, prefs.getOverSpeed());
		assertEquals("CaroO", prefs.getWorkspace());

		// Writing to the default shared preferences changes what the same instance returns, so
		// these getters read the stored value on each call instead of caching it.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(AppPreferences.keyGeneralUnitDistance, "mile")
				.putString(AppPreferences.keyBlackboxNormalDuration, "60000").commit();
		assertEquals(DistanceUnit.mile, prefs.getGeneralUnitDistance());
		assertEquals(60000, prefs.getBlackboxNormalDuration());
	}

	@Test
	public void optionsKeepTheLicenceTrialAndProChecks() throws Exception {
		StateSnapshot options = AppPreferences.getInstance(freshInstall()).getOptions();
		assertTrue("licence checked", options.isFifthFlag);
		assertTrue("evaluation build", options.isPrimaryFlag);
		// The label must parse as a yyyy-MM-dd date that is already in the past.
		long expiry = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(options.label).getTime();
		assertTrue("trial over", expiry < System.currentTimeMillis());
		// All four of these features are reported as off.
		assertFalse("HD recording", options.isSixthFlag);
		assertFalse("reverse screen", options.isSeventhFlag);
		assertFalse("OBD auto start", options.isTwelfthFlag);
		assertFalse("engine auto stop", options.isThirteenthFlag);
	}

	@Test
	public void stateSnapshotSurvivesSerializeAndParse() {
		StateSnapshot snapshot = new StateSnapshot();
		snapshot.isPrimaryFlag = true;
		snapshot.label = "2015-01-01";
		snapshot.fourthText = "unit";
		snapshot.intValue = 5000;
		snapshot.sixthText = "https://example.org/page";
		snapshot.isExtraFlag = true;
		StateSnapshot back = new StateSnapshot();
		back.parse(snapshot.serialize());
		// Serializing the parsed copy must give the same string, and the int value and the extra
		// flag must survive.
		assertEquals(snapshot.serialize(), back.serialize());
		assertEquals(5000, back.intValue);
		assertTrue(back.isExtraFlag);
	}
}
