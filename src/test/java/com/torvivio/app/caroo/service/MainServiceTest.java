/*
 * Exercises MainService as a bound service: bind creates it and takes it from its binder. Each
 * test then reads the engines the service hands out, or drives its dialogs by advancing the main
 * looper's clock. Emergency tests write the action and numbers into the settings, set the SIM
 * state, show the emergency dialog and let its countdown run out. They then check the SMS, call or
 * notice that follows. SMS goes through the DeviceSmsManager shadow, whose cache is cleared before
 * each test, and OBD data comes from an ELM327 adapter bonded over a shadow Bluetooth socket.
 */
package com.torvivio.app.caroo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.options.BlackboxStorage;
import com.torvivio.app.caroo.options.SmsResultListener;
import com.torvivio.app.caroo.options.SmsSender;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.blackbox.BlackboxDevice;
import com.torvivio.lib.blackbox.BlackboxRecorder;
import com.torvivio.lib.blackbox.mediacodec.MediaCodecRecorder;
import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.engine.ObdEngine;
import com.torvivio.lib.obd2.engine.packet.VonEngine;
import com.torvivio.lib.obd2.pid.DataKey;
import com.torvivio.stubs.obd.Elm327Adapter;
import com.torvivio.stubs.obd.SimulatedCar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** MainService bound as the driving screen binds it: its engines and its system-window dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainServiceTest.DeviceSmsManager.class)
public class MainServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void handsOutLocationObdAndBlackboxEngines() throws Exception {
		Elm327Adapter adapter = bondElm327(new SimulatedCar(60, 2000));
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(OBD_ADDRESS);

		MainService service = bind();
		assertNotNull(service.getLocationEngine());

		ObdEngine obd = service.getObdEngine(device);
		assertFalse(obd instanceof VonEngine);
		// Copy-on-write, because the engine's listener can add entries while the polling loop
		// below reads the list.
		final List<ObdDataMap> data = new CopyOnWriteArrayList<ObdDataMap>();
		obd.addDataListener((engine, map) -> data.add(map));
		obd.requestConnect(device, true);
		// Wall-clock time, not the looper clock: the replies arrive outside the main looper, so
		// the test waits up to 20 s and checks every 50 ms for a map with vehicle speed.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && !hasSpeed(data)) {
			Thread.sleep(50);
		}
		assertTrue("speed from the adapter", hasSpeed(data));

		// Registers the camera, camcorder profiles and AVC encoder before the engine is asked for,
		// so the recorder is built on that device.
		BlackboxDevice.setUp();
		BlackboxRecorder blackbox = service.getBlackboxEngine();
		assertTrue(blackbox instanceof MediaCodecRecorder);
		assertEquals(BlackboxStorage.getNormalDir(app), blackbox.getConfig().normalDir);
		service.onDestroy();
		adapter.stop();
	}

	@Test
	public void emergencyCountdownEndsInAnSmsToTheSetNumber() throws Exception {
		// Only the SMS number is set; the call number stays empty.
		MainService service = emergency("emergency_defaultaction_sms", "01012345678", "", true);
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault())
				.getLastSentMultipartTextMessageParams();
		assertEquals("01012345678", sms.getDestinationAddress());
		// Fires the single sent intent as a successful send would, and idling the main looper then
		// delivers it to the service's receiver.
		sms.getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(service.smsSentOkDialog);
		assertTrue(shadowOf(latest()).getMessage().toString().contains("01012345678"));

		// A second countdown on the same service, this time ending in a no-service error, must
		// show the failure dialog.
		service.getEmergencyMeasureDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0)
				.send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(service.smsSentFailDialog);
	}

	@Test
	public void aSendWithoutAListenerLeavesNoReceiverToReportTheNextOne() throws Exception {
		// A ready SIM, as in the emergency tests that send; each send records one sent intent,
		// since divideMessage keeps the text whole.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		SmsSender sender = new SmsSender();
		sender.setContext(app);
		final List<Integer> results = new ArrayList<Integer>();
		// The first send has no listener and the second has one; each sent intent is fired with
		// RESULT_OK right after its own send.
		for (SmsResultListener listener : new SmsResultListener[] { null, results::add }) {
			sender.sendSms("01012345678", "text", listener);
			shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0)
					.send(app, Activity.RESULT_OK, null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one entry: the second send's result reached its listener once, and the first
		// send's result reached no listener.
		assertEquals(Collections.singletonList(Activity.RESULT_OK), results);
	}

	@Test
	public void emergencyCountdownEndsInACallToTheSetNumber() {
		emergency("emergency_defaultaction_call", "", "0107654321", true);
		Intent call = shadowOf(app).getNextStartedActivity();
		// The call is started as an ACTION_CALL activity with a tel: URI built from the call
		// number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0107654321", call.getDataString());
	}

	@Test
	public void cancellingTheEmergencyDialogStopsItsCountdown() {
		TestPrefs.edit().putString(AppPreferences.keyEmergencyDefaultAction, "emergency_defaultaction_call")
				.putString(AppPreferences.keyEmergencyCallDestNum, "0107654321").commit();
		bind().getEmergencyMeasureDialog();
		// Cancelled before its 10 s run out, so the following 11 s must start no call.
		latest().cancel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void emptyNumberOrNoSimEndsInANotice() {
		// Three cases, each on a newly bound service: the call action with no call number, the SMS
		// action with no SMS number, and a set SMS number with the SIM absent.
		MainService service = emergency("emergency_defaultaction_call", "", "", true);
		assertNotNull(service.secondEmergencyEmptyDestinationDialog);
		assertEquals(app.getString(AppResourceIds.msg_emptycalldest_notice), shadowOf(latest()).getMessage());

		service = emergency("emergency_defaultaction_sms", "", "0107654321", true);
		assertNotNull(service.emergencyEmptyDestinationDialog);
		assertEquals(app.getString(AppResourceIds.msg_emptysmsdest_notice), shadowOf(latest()).getMessage());

		service = emergency("emergency_defaultaction_sms", "01012345678", "", false);
		assertNotNull(service.noticeDialog);
		assertEquals(app.getString(AppResourceIds.msg_notready_sms), shadowOf(latest()).getMessage());
	}

	@Test
	public void countdownDialogsEndInTheirListeners() {
		MainService service = bind();
		final int[] pressed = { 0 };
		// A 5000 ms countdown in 1000 ms steps; after six seconds of looper time the listener gets
		// BUTTON_POSITIVE as if it had been pressed, which differs from the 0 it starts with.
		service.showCountDownFinishDialog(5000, 1000, (dialog, which) -> pressed[0] = which);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(DialogInterface.BUTTON_POSITIVE, pressed[0]);

		final boolean[] finished = { false };
		// With no press, the notice closes by itself within eleven seconds and calls the listener
		// given first.
		service.showViewChangeNotiDialog(dialog -> finished[0] = true, null);
		assertTrue(service.isViewChangeNotiShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(finished[0]);
		assertFalse(service.isViewChangeNotiShowing());
	}

	@Test
	public void previewWindowShowsOverOtherAppsWithTheEcoLevel() {
		// Window 0 is shown at 720 by 1280; eco level 3 must show the green indicator and hide the
		// red one.
		PreviewWindow window = bind().getBlackboxWindow(0);
		window.show(720, 1280);
		window.setEcoLevel(3);
		View content = window.getContentView();
		assertEquals(View.VISIBLE, content.findViewById(CarooViewIds.ecolevel_green).getVisibility());
		assertEquals(View.INVISIBLE, content.findViewById(CarooViewIds.ecolevel_red).getVisibility());
		assertTrue(window.dialog.isShowing());
		// the speed meter's attributes are read by their place in Styleables.SpeedMeter
		TextView speed = (TextView) ((ViewGroup) content.findViewById(CarooViewIds.preview_speedmeter)).getChildAt(0);
		assertEquals("0", speed.getText().toString());
		assertEquals(0xFFFFFFFF, speed.getCurrentTextColor());
	}

	/**
	 * Robolectric's SmsManager with the one call it cannot make here, no telephony service being
	 * bound. The default instance is one made under this shadow: the framework's own is made once,
	 * by whichever test first touches the class.
	 */
	@Implements(SmsManager.class)
	public static class DeviceSmsManager extends ShadowSmsManager {
		@Implementation
		protected static SmsManager getDefault() {
			// Every getDefault call, from the app or the test, yields the subscription 1 manager,
			// the same instance while the cache below holds it.
			return SmsManager.getSmsManagerForSubscriptionId(1);
		}

		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			// One part per text, so every send has exactly one sent intent, at index 0.
			return new ArrayList<String>(Collections.singletonList(text));
		}
	}

	@Before
	public void forgetSmsManagers() {
		// The static map caches managers per subscription; clearing it before each test yields a
		// new manager whose recorded sends start empty.
		ReflectionHelpers.<Map<?, ?>>getStaticField(SmsManager.class, "sSubInstances").clear();
	}

	static final String OBD_ADDRESS = "00:1D:A5:00:00:01";

	/** The ELM327 stand-in bonded and stored as the OBD device, serving the car over the shadow socket. */
	public static Elm327Adapter bondElm327(SimulatedCar car) throws Exception {
		// Stored as name@address, the same name and address the shadow device is given below.
		TestPrefs.edit().putString(AppPreferences.keyMycarObdDevice, "OBDII@" + OBD_ADDRESS).commit();
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		BluetoothDevice device = bluetooth.getRemoteDevice(OBD_ADDRESS);
		shadowOf(device).setName("OBDII");
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		// The adapter's bonded set holds only this device.
		shadowOf(bluetooth).setBondedDevices(Collections.singleton(device));
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
				UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		ShadowBluetoothSocket link = shadowOf(socket);
		Elm327Adapter adapter = new Elm327Adapter(car);
		// The adapter is given the shadow socket's stream ends, through which it exchanges
		// commands and replies with the app.
		adapter.start(socket.getInputStream(), link.getOutputStreamSink(), link.getInputStreamFeeder());
		return adapter;
	}

	private MainService bind() {
		MainService created = Robolectric.buildService(MainService.class).create().get();
		// Calls onBind directly and unwraps the binder, as a bound client would get the service.
		return ((MainServiceBinder) created.onBind(new Intent(app, MainService.class))).getService();
	}

	/** The emergency dialog shown and left to its 10 s countdown. */
	private MainService emergency(String action, String smsNumber, String callNumber, boolean simReady) {
		TestPrefs.edit().putString(AppPreferences.keyEmergencyDefaultAction, action)
				.putString(AppPreferences.keyEmergencySmsDestNum, smsNumber)
				.putString(AppPreferences.keyEmergencyCallDestNum, callNumber).commit();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(
				simReady ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
		MainService service = bind();
		service.getEmergencyMeasureDialog();
		// Eleven seconds of main-looper time, one past the countdown, so the end action has
		// already run when this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		return service;
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static boolean hasSpeed(List<ObdDataMap> data) {
		// Only the newest map counts, so the speed must be in the latest data, not in some earlier
		// map.
		return !data.isEmpty() && data.get(data.size() - 1).hasValue(DataKey.SAE_VSS);
	}
}
