/*
 * Walks MainActivity's start. It starts an intro screen for a result, with request code 1, and the
 * intro answers with a licensed flag. Then come the first-run usage agreements, then the main
 * screen. Tests either run the intro for real through start() and hand its result back with
 * handBack(), or skip it with licensed(), which feeds MainActivity a chosen flag. agreed() also
 * clears the first-run flags. Dialogs are driven through the latest AlertDialog and click(), which
 * idles the looper after each click. Before each test, Bluetooth is enabled and MainService's
 * binder is registered through StartApp.
 */
package com.torvivio.app.caroo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ToggleButton;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.StartApp;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.AppPreferencesTest;
import com.torvivio.app.caroo.prefs.StatePreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;
import com.torvivio.app.caroo.service.ShowRatingService;
import com.torvivio.app.caroo.trip.TripDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The app's start: the intro's checks, then MainActivity behind the licence gate. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The prefix of the app's launch actions; tests append INTRO, DRIVING, SETTING and others.
	 */
	static final String ACTION = "com.torvivio.app.caroo.intent.ACTION_LAUNCH_";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void bluetoothOnAndMainServiceBindable() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		StartApp.bindAppServices(app);
	}

	@Test
	public void theLicenceServerRefusesSoTheNoticeShowsAndQuitHandsMainLicensedFalseWhichEnds() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IntentForResult intro = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, intro.requestCode);
		// start() runs the intro as the manifest resolves it, and its checks end in the unlicensed
		// notice.
		Activity introScreen = start(intro.intent, IntroActivity.class);
		assertEquals(app.getString(AppResourceIds.msg_unlicensed), message(latest()));
		// The negative button quits: it sets licensed=false as the intro's result and finishes the
		// intro.
		click(DialogInterface.BUTTON_NEGATIVE);
		// The default of true makes a missing extra fail the check.
		assertFalse(shadowOf(introScreen).getResultIntent().getBooleanExtra("licensed", true));
		// Handed licensed=false, MainActivity finishes.
		handBack(main, intro.intent, introScreen);
		assertTrue(main.isFinishing());
	}

	@Test
	public void anEndedTrialShowsItsNoticeAndBuyOpensTheStore() {
		AppPreferences prefs = AppPreferences.getInstance(app);
		StateSnapshot options = prefs.getOptions();
		// Clearing isFifthFlag in the stored options is what makes the intro report an ended trial
		// here.
		options.isFifthFlag = false;
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(AppPreferences.keyOptions, options.serialize()).commit();
		// The intro is started on its own, resolved from its action, without MainActivity.
		Activity intro = start(new Intent(ACTION + "INTRO").setPackage(app.getPackageName()), IntroActivity.class);
		assertEquals(app.getString(AppResourceIds.msg_expired), message(latest()));
		// The positive button opens the store page for this package and still answers
		// licensed=false.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + app.getPackageName(),
				shadowOf(intro).getNextStartedActivity().getDataString());
		assertFalse(shadowOf(intro).getResultIntent().getBooleanExtra("licensed", true));
		// An expiry value that can't be parsed as a date counts as expired.
		assertTrue(IntroActivity.isExpired("not a date"));
	}

	@Test
	public void licensedItAsksTheAgreementsThenShowsTheMainScreen() {
		MainActivity main = licensed(true);
		// In fresh state the first-run agreements are still due, starting with usage.
		assertEquals(app.getString(AppResourceIds.settings_appinfo_usageagreement), message(latest()));
		click(DialogInterface.BUTTON_POSITIVE);
		// Accepting the first agreement clears its pending flag.
		assertFalse(StatePreferences.getInstance(app).isNeedToUsageAgreementConfirm());
		assertEquals(app.getString(AppResourceIds.usageagreement_obd), message(latest()));
		click(DialogInterface.BUTTON_POSITIVE);
		// Accepting the OBD agreement opens the settings screen on its my-car page, for a result.
		IntentForResult mycar = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.torvivio.app.caroo.intent.ACTION_PREFS_MYCAR", mycar.intent.getStringExtra("extra_setting_page"));
		// RESULT_OK from that page leads on to the blackbox agreement.
		shadowOf(main).receiveResult(mycar.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(app.getString(AppResourceIds.usageagreement_blackbox), message(latest()));
		// Declining the blackbox agreement still completes the first-run settings.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(StatePreferences.getInstance(app).isNeedToSettings());

		// The Bluetooth toggle mirrors the adapter enabled in setup. The OBD toggle is off because
		// no device is connected.
		assertTrue(((ToggleButton) main.findViewById(CarooViewIds.bluetooth_status)).isChecked());
		assertFalse(((ToggleButton) main.findViewById(CarooViewIds.obd_status)).isChecked());
		// Setting the state to off and sending the state-changed broadcast moves the toggle to
		// off.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		idle();
		assertFalse(((ToggleButton) main.findViewById(CarooViewIds.bluetooth_status)).isChecked());

		int[] buttons = { CarooViewIds.settings, CarooViewIds.video_list, CarooViewIds.trip_list };
		String[] actions = { "SETTING", "VIDEO_LIST", "TRIP_MAIN" };
		// Each button starts its screen by action, and each action must resolve in the manifest.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent sent = shadowOf(main).getNextStartedActivity();
			assertEquals(ACTION + actions[i], sent.getAction());
			assertTrue(actions[i], app.getPackageManager().resolveActivity(sent, 0) != null);
		}

		// Back needs two presses to end the main screen.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutBluetoothTheMainScreenStillStarts() throws Exception {
		// Bluetooth is reported as unsupported, on a fresh install.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		AppPreferencesTest.freshInstall();
		MainActivity main = agreed();
		assertFalse(((ToggleButton) main.findViewById(CarooViewIds.bluetooth_status)).isChecked());
		// A second instance goes through setup, pause and resume with no adapter, which must not
		// throw.
		Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
	}

	@Test
	public void startInsertsATripAndOpensTheDrivingScreenWithItsId() {
		MainActivity main = agreed();
		main.findViewById(CarooViewIds.start).performClick();
		IntentForResult driving = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ACTION + "DRIVING", driving.intent.getAction());
		TripDatabase trips = new TripDatabase(app);
		trips.open();
		long id = driving.intent.getLongExtra("trip_id", -1);
		// The new row must be the first one that queryTrips returns.
		assertEquals(id, trips.queryTrips(null).get(0).getId());
		trips.close();
		// Start stays disabled until the driving screen returns a result, as the rating test
		// shows.
		assertFalse(main.findViewById(CarooViewIds.start).isEnabled());
	}

	@Test
	public void withAutomaticRecordingACountdownStartsDriving() {
		AppPreferences.getInstance(app);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(AppPreferences.keyGeneralAutoRecording, true).commit();
		// Both first-run flags are cleared, so the auto-recording countdown is the first dialog.
		StatePreferences.getInstance(app).setNeedToUsageAgreementConfirm(false);
		StatePreferences.getInstance(app).setNeedToSettings(false);
		MainActivity main = licensed(true);
		assertEquals(app.getString(AppResourceIds.msg_auto_recording), String.valueOf(shadowOf(latest()).getTitle()));
		// Six seconds of looper time run the countdown out, and driving starts without a click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(ACTION + "DRIVING", shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void aRatingDueAfterDrivingOpensTheRatingPromptWhichOpensTheStore() {
		MainActivity main = agreed();
		main.findViewById(CarooViewIds.start).performClick();
		IntentForResult driving = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(driving.intent, Activity.RESULT_OK, new Intent());
		// The driving screen's RESULT_OK enables Start again and starts the rating service.
		assertTrue(main.findViewById(CarooViewIds.start).isEnabled());
		List<Intent> started = shadowOf(app).getAllStartedServices();
		// The rating service must be the last service started.
		Intent service = started.get(started.size() - 1);
		assertEquals(ShowRatingService.class.getName(), service.getComponent().getClassName());
		// Creating the service with its intent starts the rating screen, read from the
		// application's started list.
		Robolectric.buildService(ShowRatingService.class, service).create();
		Activity rating = start(shadowOf(app).getNextStartedActivity(), RatingActivity.class);
		assertEquals(app.getString(AppResourceIds.msg_rating), message(latest()));
		// The positive button opens the store, clears the rating flag and finishes the prompt.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + app.getPackageName(),
				shadowOf(rating).getNextStartedActivity().getDataString());
		assertFalse(StatePreferences.getInstance(app).isShowRating());
		assertTrue(rating.isFinishing());
		// back on the prompt finishes the empty screen behind it too
		Activity back = start(new Intent(app, RatingActivity.class), RatingActivity.class);
		latest().onBackPressed();
		idle();
		assertTrue(back.isFinishing());
	}

	@Test
	public void refusingTheUsageAgreementEndsTheApp() {
		MainActivity main = licensed(true);
		// The agreement is the first dialog. Declining it ends the app and leaves the agreement
		// due next time.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
		assertTrue(StatePreferences.getInstance(app).isNeedToUsageAgreementConfirm());
	}

	@Test
	@Config(shadows = NoExternalStorage.class)
	public void withoutStorageItSaysSoInsteadOfAskingTheAgreements() {
		// With getExternalStorageDirectory returning null, the storage notice replaces the
		// agreement dialog.
		licensed(true);
		assertEquals(app.getString(AppResourceIds.msg_no_sdcard), message(latest()));
	}

	/** A device without external storage. */
	@Implements(Environment.class)
	public static class NoExternalStorage extends ShadowEnvironment {
		@Implementation
		protected static File getExternalStorageDirectory() {
			return null;
		}
	}

	/** MainActivity handed the intro's answer. */
	private MainActivity licensed(boolean licensed) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first thing MainActivity starts must be the intro.
		IntentForResult intro = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ACTION + "INTRO", intro.intent.getAction());
		// The intro's answer is built by hand, with only the licensed extra set.
		shadowOf(main).receiveResult(intro.intent, Activity.RESULT_OK, new Intent().putExtra("licensed", licensed));
		idle();
		return main;
	}

	/** Past the first run's agreements. */
	private MainActivity agreed() {
		StatePreferences.getInstance(app).setNeedToUsageAgreementConfirm(false);
		StatePreferences.getInstance(app).setNeedToSettings(false);
		MainActivity main = licensed(true);
		// No dialog may have been shown, so the screen is ready to use.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		return main;
	}

	private Activity start(Intent intent, Class<? extends Activity> expected) {
		// Checks that the manifest routes the intent to the expected class, then builds that class
		// with a copy of the intent.
		assertEquals(expected.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		Activity activity = Robolectric.buildActivity(expected, new Intent(intent)).setup().get();
		idle();
		return activity;
	}

	private void handBack(Activity caller, Intent request, Activity called) {
		// The called screen must already have finished, or there is no result to hand back.
		assertTrue(called.isFinishing());
		// Its recorded result code and intent go to the caller as onActivityResult would deliver
		// them.
		shadowOf(caller).receiveResult(request, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
		idle();
	}

	private static void click(int button) {
		// The latest AlertDialog shown in the test. Idling after the click runs whatever the click
		// posted.
		latest().getButton(button).performClick();
		idle();
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		// String.valueOf turns a null message into the text "null", so the comparison fails rather
		// than throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
