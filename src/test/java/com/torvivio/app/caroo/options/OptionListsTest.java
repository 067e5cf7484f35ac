/*
 * Robolectric test that builds the option lists behind the settings screens and checks their
 * values, selected index, Pro flags and labels. A back camera with 480p and 720p recording
 * profiles is registered with Robolectric's shadows first, so the resolution list has those two
 * sizes to offer.
 */
package com.torvivio.app.caroo.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.AppPreferencesTest;
import com.torvivio.lib.blackbox.CodecType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptionListsTest {

	@Test
	public void listsHoldTheirChoicesProFlagsAndDefaults() throws Exception {
		Context context = AppPreferencesTest.freshInstall();
		// a back camera with 480p and 720p recording profiles
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
				30, CamcorderProfile.QUALITY_480P, 2, 2, 4000000, 30, 640, 480, 3, 12200, 8000, 1));
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
				30, CamcorderProfile.QUALITY_720P, 2, 2, 8000000, 30, 1280, 720, 3, 12200, 8000, 1));

		ChoiceList codecs = OptionLists.codecOptions(context);
		// index points at the selected entry, which for the codec list is MEDIA_RECORDER.
		assertEquals(CodecType.MEDIA_RECORDER.name(), codecs.entryValues[codecs.index]);

		// The engine type is set before the resolution list is built.
		AppPreferences.getInstance(context).setBlackboxEngineType(CodecType.MEDIA_RECORDER);
		ChoiceList resolutions = OptionLists.resolutionOptions(context);
		assertEquals("640x480", resolutions.entryValues[resolutions.index]);
		int hd = Arrays.asList(resolutions.entryValues).indexOf("1280x720");
		// checked marks an entry as Pro-only; 1280x720 is flagged, and its label ends with (Pro).
		assertTrue("HD stays a Pro choice", resolutions.checked[hd]);
		assertTrue(resolutions.entries[hd].toString().endsWith("(Pro)"));

		ChoiceList units = OptionLists.economyUnitOptions(context);
		assertArrayEquals(new CharSequence[] { "kpl", "liters_per_100km", "mpg", "imperial_mpg" }, units.entryValues);
		// Index 0, the kpl entry, is the default economy unit.
		assertEquals(0, units.index);

		// With these three flags the list holds three actions, with cancel first and selected.
		ChoiceList actions = OptionLists.emergencyActionOptions(context, false, true, true);
		assertArrayEquals(new CharSequence[] { "emergency_defaultaction_cancel", "emergency_defaultaction_call",
				"emergency_defaultaction_youtube" }, actions.entryValues);
		assertEquals(0, actions.index);
	}
}
