/*
 * Exercises the settings screens under Robolectric on a fresh install with one back camera
 * offering 480p and 720p recording profiles. page opens SettingsActivity on a named page and
 * returns the PreferenceFragment it shows. tap, choose and enter then work the preference rows and
 * their dialogs the way the list would, idling the main looper after each step so results are
 * applied before the assertions. Contact lookups are answered by the Contacts provider at the end
 * of the file, registered on the contacts authority. Accounts and bonded Bluetooth devices come
 * from Robolectric shadows.
 */
package com.torvivio.app.caroo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.AppPreferencesTest;
import com.torvivio.lib.blackbox.CodecType;
import com.torvivio.lib.device.DistanceUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Prefix of the page action; page appends GENERAL, BLACKBOX, MYCAR or STARTSTOP and passes the
	 * result as the extra that names the page.
	 */
	static final String PAGE = "com.torvivio.app.caroo.intent.ACTION_PREFS_";
	Context context;
	AppPreferences prefs;

	@Before
	public void freshInstallWithACamera() throws Exception {
		context = AppPreferencesTest.freshInstall();
		// Clears the cached UnitPreferences singleton so each test derives units from its own
		// fresh preferences rather than from an earlier test's.
		ReflectionHelpers.setStaticField(UnitPreferences.class, "instance", null);
		// a back camera with 480p and 720p recording profiles
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// Camera 0 gets a 640x480 and a 1280x720 profile, the two sizes the resolution test
		// switches between.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
				30, CamcorderProfile.QUALITY_480P, 2, 2, 4000000, 30, 640, 480, 3, 12200, 8000, 1));
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
				30, CamcorderProfile.QUALITY_720P, 2, 2, 8000000, 30, 1280, 720, 3, 12200, 8000, 1));
		prefs = AppPreferences.getInstance(context);
		// the one engine that such a camera records with here
		prefs.setBlackboxEngineType(CodecType.MEDIA_RECORDER);
	}

	@Test
	public void eachHubButtonOpensItsPage() {
		// Buttons and pages are paired by index. Each button must start an intent that resolves to
		// SettingsActivity and shows the matching fragment class.
		SettingActivity hub = Robolectric.setupActivity(SettingActivity.class);
		int[] buttons = { CarooViewIds.bb_groupsetting, CarooViewIds.startstop_groupsetting, CarooViewIds.general_groupsetting,
				CarooViewIds.mycar_groupsetting, CarooViewIds.appinfo_groupsetting };
		Class<?>[] pages = { BlackboxSettingsFragment.class, StartStopSettingsFragment.class, GeneralSettingsFragment.class,
				MyCarSettingsFragment.class, AppInfoSettingsFragment.class };
		for (int i = 0; i < buttons.length; i++) {
			hub.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(hub).getNextStartedActivity();
			assertEquals(SettingsActivity.class.getName(),
					hub.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
			assertEquals(pages[i], open(intent).getClass());
		}
	}

	@Test
	public void milesOnTheGeneralPageGiveMphAndMphSpeedLimits() {
		PreferenceFragment page = page("GENERAL");
		// Choosing mile changes the stored distance unit and the derived speed unit to mph, and
		// the overspeed summary is rendered in mph.
		choose(page, AppPreferences.keyGeneralUnitDistance, "mile");
		assertEquals(DistanceUnit.mile, prefs.getGeneralUnitDistance());
		assertEquals(DistanceUnit.mph, UnitPreferences.getInstance(context).getSpeedUnit());
		assertEquals("65 mph", page.findPreference(AppPreferences.keyGeneralOverSpeed).getSummary());
	}

	@Test
	public void aDurationChosenOnTheBlackboxPageReadsBack() {
		// A stored 300000 ms is set first so that choosing 180000 is a real change; 180000 ms is 3
		// minutes, summarised as 3min.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(AppPreferences.keyBlackboxNormalDuration, "300000").commit();
		PreferenceFragment page = page("BLACKBOX");
		choose(page, AppPreferences.keyBlackboxNormalDuration, "180000");
		assertEquals(180000, prefs.getBlackboxNormalDuration());
		assertEquals("3min", page.findPreference(AppPreferences.keyBlackboxNormalDuration).getSummary());
	}

	@Test
	public void aProResolutionShowsTheProNoticeAndLeavesTheResolution() {
		PreferenceFragment page = page("BLACKBOX");
		assertEquals("640x480", page.findPreference(AppPreferences.keyBlackboxVideoResolution).getSummary());
		// Picking 1280x720 raises the pro dialog while the stored width stays 640; choosing
		// 640x480 afterwards leaves the list's value on it.
		choose(page, AppPreferences.keyBlackboxVideoResolution, "1280x720");
		assertEquals(context.getString(AppResourceIds.title_pro_version),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(640, prefs.getBlackboxVideoResolution().width);
		choose(page, AppPreferences.keyBlackboxVideoResolution, "640x480");
		assertEquals("640x480", ((ListPreference) page.findPreference(AppPreferences.keyBlackboxVideoResolution)).getValue());
	}

	@Test
	public void anSmsNumberPickedFromTheContactsIsStoredAndShown() {
		// Registers the Contacts provider defined below, so the picked contact's URI can be
		// resolved to a row and its numbers.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		PreferenceFragment page = page("BLACKBOX");
		PreferenceScreen emergency = (PreferenceScreen) page.findPreference(context.getString(AppResourceIds.key_emergency_settings));
		// The emergency options sit on a nested screen, which must be opened before its own rows
		// can be tapped.
		tap(page.getPreferenceScreen(), emergency);

		Preference sms = pickContact(page, emergency, AppPreferences.keyEmergencySms, CarooViewIds.button_sms_contacts, 1);
		// Contact 1's number 555-0100 is stored without the dash, and the summary shows the number
		// on a line above the SMS message.
		assertEquals("5550100", prefs.getEmergencySmsDestNum());
		assertEquals("5550100\n" + prefs.getEmergencySmsMsg(), sms.getSummary());
		// the SMS is now among the default actions
		ListPreference action = (ListPreference) page.findPreference(AppPreferences.keyEmergencyDefaultAction);
		// A positive index shows the SMS action is offered once a number is set; the call action,
		// whose number stays empty, is absent with index -1.
		assertTrue(action.findIndexOfValue("emergency_defaultaction_sms") > 0);

		// a contact without a number leaves the call number empty and its default summary
		Preference call = pickContact(page, emergency, AppPreferences.keyEmergencyCall, CarooViewIds.button_call_contacts, 2);
		assertEquals("", prefs.getEmergencyCallDestNum());
		assertEquals(context.getString(AppResourceIds.default_callpref_summary), call.getSummary());
		assertEquals(-1, action.findIndexOfValue("emergency_defaultaction_call"));
	}

	/** Opens the number's dialog, takes the contact from the contacts picker and presses OK. */
	Preference pickContact(PreferenceFragment page, PreferenceScreen screen, String key, int button, long contact) {
		// The dialog's contacts button starts an ACTION_PICK for a result. Answering it with the
		// given contact's URI makes the dialog look the number up through the provider, and OK
		// commits it.
		DialogPreference pref = (DialogPreference) page.findPreference(key);
		tap(screen, pref);
		pref.getDialog().findViewById(button).performClick();
		Activity activity = page.getActivity();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact)));
		((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return pref;
	}

	@Test
	public void theYoutubeAccountComesFromTheAccountChooserAndThePrivacyFromItsList() throws Exception {
		// A single account of type com.google, so the chooser's reply can name it.
		shadowOf(AccountManager.get(context)).addAccount(new Account("driver@example.org", "com.google"));
		PreferenceFragment page = page("BLACKBOX");
		PreferenceScreen emergency = (PreferenceScreen) page.findPreference(context.getString(AppResourceIds.key_emergency_settings));
		tap(page.getPreferenceScreen(), emergency);
		DialogPreference youtube = (DialogPreference) page.findPreference(AppPreferences.keyEmergencyYoutube);
		// with no account set, the dialog opens the account chooser at once
		tap(emergency, youtube);
		// The chooser was started for a result. Replying with the account name fills the dialog's
		// id field once the request completes, so the loop below polls up to 100 times at 20 ms
		// until the field holds the name.
		Activity activity = page.getActivity();
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "driver@example.org"));
		EditText id = (EditText) youtube.getDialog().findViewById(CarooViewIds.edit_youtubeid);
		for (int i = 0; i < 100 && !id.getText().toString().contains("@"); i++) {
			Thread.sleep(20); // the token is asked for off the main thread
			idle();
		}
		// Item 2 of the privacy list is chosen and confirmed; it is stored as the private value
		// and summarised as Private under the account.
		youtube.getDialog().findViewById(CarooViewIds.button_youtubeprivacy).performClick();
		AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
		privacy.getListView().performItemClick(null, 2, 2);
		privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((AlertDialog) youtube.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("driver@example.org", prefs.getEmergencyYoutubeId());
		assertEquals("emergency_youtube_privacy_private", prefs.getEmergencyYoutubePrivacy());
		assertEquals("driver@example.org\nPrivate", youtube.getSummary());
	}

	@Test
	public void theObdDeviceIsPickedAmongTheBondedAdaptersAsNameAtAddress() {
		// Two bonded devices: a headset of major class AUDIO_VIDEO and an adapter of class
		// UNCATEGORIZED. Only the adapter is listed, and choosing it stores and shows
		// name@address.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice headset = bonded(adapter, "Headset", "00:11:22:33:44:01", BluetoothClass.Device.Major.AUDIO_VIDEO);
		BluetoothDevice obd = bonded(adapter, "OBDII", "00:11:22:33:44:02", BluetoothClass.Device.Major.UNCATEGORIZED);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(headset, obd)));
		PreferenceFragment page = page("MYCAR");
		assertTrue("opening the page turns Bluetooth on", adapter.isEnabled());

		Preference device = page.findPreference(AppPreferences.keyMycarObdDevice);
		tap(page.getPreferenceScreen(), device);
		AlertDialog dialog = (AlertDialog) ((DialogPreference) device).getDialog();
		assertEquals("only the adapter is offered", 1, dialog.getListView().getCount());
		dialog.getListView().performItemClick(null, 0, 0);
		idle();
		assertEquals("OBDII@00:11:22:33:44:02", PreferenceManager.getDefaultSharedPreferences(context)
				.getString(AppPreferences.keyMycarObdDevice, null));
		assertEquals("OBDII@00:11:22:33:44:02", device.getSummary());
	}

	/**
	 * Creates a remote device with a name and a BluetoothClass that is built by reflection through
	 * its int constructor from the major class value.
	 */
	static BluetoothDevice bonded(BluetoothAdapter adapter, String name, String address, int major) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ClassParameter.from(int.class, major)));
		return device;
	}

	@Test
	public void engineDataMustParseAsItsNumberType() {
		PreferenceFragment page = page("MYCAR");
		EditTextPreference displacement = (EditTextPreference) page.findPreference(AppPreferences.keyMycarEngineDisplacement);
		// The displacement rejects the fraction 1.6 and its text stays 2000, while 1998 is kept
		// and summarised with cc. Fuel economy takes 5.8 but refuses a word, keeping 5.8.
		enter(page, displacement, "1.6");
		assertEquals("a fraction is no displacement", "2000", displacement.getText());
		enter(page, displacement, "1998");
		assertEquals("1998", displacement.getText());
		assertEquals("1998cc", displacement.getSummary());
		EditTextPreference economy = (EditTextPreference) page.findPreference(AppPreferences.keyMycarOfficialFuelEconomy);
		enter(page, economy, "5.8");
		assertEquals("5.8", economy.getText());
		enter(page, economy, "much");
		assertEquals("5.8", economy.getText());
	}

	/**
	 * Opens the text preference's dialog, types the text and presses OK, so any validation on the
	 * new value runs as it would for a user.
	 */
	static void enter(PreferenceFragment page, EditTextPreference pref, String text) {
		tap(page.getPreferenceScreen(), pref);
		pref.getEditText().setText(text);
		((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void proStartAndStopOptionsShowTheProNoticeAndStayOff() {
		PreferenceFragment page = page("STARTSTOP");
		// Row 0 of the page is the auto-start screen that holds the detection options.
		PreferenceScreen autoStart = (PreferenceScreen) page.getPreferenceScreen().getPreference(0);
		CheckBoxPreference byObd = (CheckBoxPreference) page.findPreference(AppPreferences.keyGeneralAutoOnDrivingDetectObd);
		assertTrue(byObd.getTitle().toString().endsWith(" (Pro)"));
		tap(page.getPreferenceScreen(), autoStart);
		// Tapping the OBD option, marked Pro, raises the pro dialog, and neither the box nor the
		// stored value turns on; the GPS option below checks normally.
		tap(autoStart, byObd);
		assertEquals(context.getString(AppResourceIds.title_pro_version),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(byObd.isChecked());
		assertFalse(prefs.isAutoOnDrivingDetectObd());
		// a plain option is taken
		CheckBoxPreference byGps = (CheckBoxPreference) page.findPreference(AppPreferences.keyGeneralAutoOnDrivingDetectGps);
		tap(autoStart, byGps);
		assertTrue(byGps.isChecked());
	}

	@Test
	public void theAutoRecordingRowShowsItsOption() {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(AppPreferences.keyGeneralAutoRecording, true).commit();
		PreferenceFragment page = page("STARTSTOP");
		// Advances the looper by 200 ms rather than just idling, so that work posted with a delay
		// up to that long has run before the page's checkbox is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		CheckBox box = (CheckBox) page.getView().findViewById(CarooViewIds.auto_record_checkbox_screen);
		assertTrue(box.isChecked());
		// Row 2 opens the auto-recording screen. Unchecking the option there must also clear the
		// checkbox shown in the page's row.
		PreferenceScreen row = (PreferenceScreen) page.getPreferenceScreen().getPreference(2);
		tap(page.getPreferenceScreen(), row);
		tap(row, page.findPreference(AppPreferences.keyGeneralAutoRecording));
		assertFalse(box.isChecked());
	}

	/**
	 * Starts the settings action with the page extra set to PAGE plus the given name.
	 */
	PreferenceFragment page(String name) {
		return open(new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_SETTINGS").putExtra("extra_setting_page", PAGE + name));
	}

	static PreferenceFragment open(Intent intent) {
		// The page is a framework PreferenceFragment, so it is found through the platform fragment
		// manager under android.R.id.content.
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		idle();
		return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Taps the preference's row on its screen, as the list does. */
	static void tap(PreferenceScreen screen, Preference pref) {
		// Matches by identity against the screen's root adapter and clicks that position. A
		// preference not on this screen fails the test instead of being skipped.
		ListAdapter rows = screen.getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == pref) {
				screen.onItemClick(null, null, i, 0);
				idle();
				return;
			}
		}
		throw new AssertionError(pref.getKey() + " is not on the screen");
	}

	/** Taps a list on the page and the row of the value in its dialog. */
	static void choose(PreferenceFragment page, String key, String value) {
		ListPreference pref = (ListPreference) page.findPreference(key);
		tap(page.getPreferenceScreen(), pref);
		// The row is the value's position among the list's values; a value that is not present
		// gives -1.
		int row = pref.findIndexOfValue(value);
		((AlertDialog) pref.getDialog()).getListView().performItemClick(null, row, row);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The contacts: 1 has one number, 2 none. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Phone queries are answered from the first selection argument: id 1 gets one mobile
			// number, and any other id gets an empty cursor.
			if (uri.equals(Phone.CONTENT_URI)) {
				MatrixCursor numbers = new MatrixCursor(new String[] { Phone.NUMBER, Phone.TYPE });
				if ("1".equals(args[0])) {
					numbers.addRow(new Object[] { "555-0100", Phone.TYPE_MOBILE });
				}
				return numbers;
			}
			// Any other URI is treated as a contact lookup by its last path segment. It returns
			// one row named Contact plus the id, with HAS_PHONE_NUMBER 1 only for id 1.
			String id = uri.getLastPathSegment();
			MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			contact.addRow(new Object[] { id, "Contact " + id, "1".equals(id) ? "1" : "0" });
			return contact;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded; the write methods below change nothing.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
