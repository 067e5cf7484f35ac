/*
 * Runs the driving detail screen against a simulated car reached through an ELM327 adapter, with a
 * local HTTP server supplying trouble-code descriptions. The test wires the OBD engine's data
 * listener into MetadataService and registers that service's binder for the screen's bind. It then
 * opens the screen and reads its meter values and code pages. After that it stops the server and
 * reopens the screen to see the network-error text. open() polls until both code pages show a type
 * or 30 s pass, and page() finds a page by its code text.
 */
package com.torvivio.app.caroo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.service.MainService;
import com.torvivio.app.caroo.service.MainServiceTest;
import com.torvivio.app.caroo.service.MetadataService;
import com.torvivio.lib.obd2.engine.ObdEngine;
import com.torvivio.stubs.obd.Elm327Adapter;
import com.torvivio.stubs.obd.SimulatedCar;

import diag.DtcServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The driving detail screen fed by MetadataService from the ELM327 stand-in; codes described by the DTC server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DrivingDetailTest {

	/**
	 * Started before each test and stopped after it. Stopping it partway through the test is how
	 * the description server is taken away.
	 */
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which getAddress reads back for the URL.
		server = DtcServer.start(0);
		// Points the description fetcher at the local server through the system property named by
		// its constant.
		System.setProperty(DtcDescriptionFetcher.DTC_SERVER_URL,
				"http://127.0.0.1:" + server.getAddress().getPort() + DtcServer.PATH);
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Cleared so later tests don't reach a server that is gone.
		System.clearProperty(DtcDescriptionFetcher.DTC_SERVER_URL);
	}

	@Test
	public void showsLiveValuesAndDescribedCodesAndFallsBackWithTheServerDown() throws Exception {
		Elm327Adapter adapter = MainServiceTest.bondElm327(new SimulatedCar(60, 2000, "P0301", "C0035"));
		// MainService is only created. The engine for the remote device saved in preferences is
		// taken from it and driven directly.
		ObdEngine engine = Robolectric.buildService(MainService.class).create().get()
				.getObdEngine(AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getObdRemoteDevice());
		MetadataService service = Robolectric.buildService(MetadataService.class).create().get();
		service.startMetadataCollector();
		service.setCollectorEnabled(true);
		// Each OBD data map that the engine reports is pushed into MetadataService, which is what
		// the screen reads.
		engine.addDataListener((obd, map) -> service.updateObdData(map));
		// Connects to the bonded device that bondElm327 set up.
		engine.requestConnect(BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next(), true);
		// The service's onBind(null) binder is registered for the screen's bind to
		// MetadataService, so the screen talks to this same collecting instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(RuntimeEnvironment.getApplication(), MetadataService.class),
				new ComponentName(RuntimeEnvironment.getApplication(), MetadataService.class), service.onBind(null));
		try {
			DrivingDetailInfoActivity screen = open();
			assertEquals("2000", value(screen, CarooViewIds.engine_rpm));
			assertEquals("90", value(screen, CarooViewIds.engine_coolant_temperature));
			// The MIL count of 2 matches the two codes the car was built with.
			assertEquals("2", value(screen, CarooViewIds.mil));
			ViewPager codes = (ViewPager) screen.findViewById(CarooViewIds.dtc_pager);
			// One pager page for each stored code.
			assertEquals(2, codes.getAdapter().getCount());
			assertEquals("Powertrain - generic", page(codes, "P0301", CarooViewIds.code_type));
			assertEquals("Cylinder 1 Misfire Detected", page(codes, "P0301", CarooViewIds.code_desc));
			assertEquals("Chassis - generic", page(codes, "C0035", CarooViewIds.code_type));
			assertEquals("Left Front Wheel Speed Sensor Circuit", page(codes, "C0035", CarooViewIds.code_desc));

			// With the server stopped, a reopened screen can no longer get descriptions and shows
			// the network-error text in the type field.
			server.stop(0);
			screen = open();
			assertEquals("Network error...", page((ViewPager) screen.findViewById(CarooViewIds.dtc_pager),
					"P0301", CarooViewIds.code_type));
		} finally {
			// Runs even when an assert fails. The engine is released first, then the adapter is
			// stopped, then the service is destroyed.
			engine.releaseAndWait();
			adapter.stop();
			service.onDestroy();
		}
	}

	/** The screen once both its code pages show a type. */
	private static DrivingDetailInfoActivity open() throws InterruptedException {
		DrivingDetailInfoActivity screen = Robolectric.buildActivity(DrivingDetailInfoActivity.class,
				new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_DRIVING_DETAIL")).setup().get();
		ViewPager codes = (ViewPager) screen.findViewById(CarooViewIds.dtc_pager);
		// The wait is in real time, not looper time, because the descriptions come over real HTTP.
		// It sleeps 50 ms between idles for up to 30 s. On timeout the screen is returned as it
		// is, and the asserts report what is missing.
		long end = System.currentTimeMillis() + 30000;
		// codes.getChildCount() counts the page views that exist, which can be fewer than two
		// right after setup.
		while (System.currentTimeMillis() < end && !(codes.getChildCount() == 2
				&& !page(codes, "P0301", CarooViewIds.code_type).isEmpty()
				&& !page(codes, "C0035", CarooViewIds.code_type).isEmpty())) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return screen;
	}

	private static String value(DrivingDetailInfoActivity screen, int meter) {
		// Each meter is an included layout whose number sits in a child with the shared value id.
		return ((TextView) screen.findViewById(meter).findViewById(CarooViewIds.value)).getText().toString();
	}

	private static String page(ViewPager codes, String code, int field) {
		// Pages are matched by their code text, so the check doesn't depend on page order.
		for (int i = 0; i < codes.getChildCount(); i++) {
			View page = codes.getChildAt(i);
			if (code.equals(((TextView) page.findViewById(CarooViewIds.code)).getText().toString())) {
				return ((TextView) page.findViewById(field)).getText().toString();
			}
		}
		// An empty string means the page isn't there yet, which open() treats as not ready.
		return "";
	}
}
