package com.torvivio.app.caroo.activity;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import diag.DtcServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Trouble codes described by the DTC server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DrivingDetailTest {

	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = DtcServer.start(0);
		System.setProperty(DtcDescriptionFetcher.DTC_SERVER_URL,
				"http://127.0.0.1:" + server.getAddress().getPort() + DtcServer.PATH);
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty(DtcDescriptionFetcher.DTC_SERVER_URL);
	}

	@Test
	public void codeTypesFollowTheLetterAndDigitsAndARefusedFetchFallsBack() throws Exception {
		assertEquals("Network - generic|Lost Communication With ECM/PCM \"A\"", fetch("U0100"));
		assertEquals("Powertrain - manufacturer specific|Ignition system or misfire", fetch("P1300"));
		assertEquals("Powertrain - generic|Transmission", fetch("P2700"));
		assertEquals("Powertrain - manufacturer specific", fetch("P3000").split("\\|")[0]);
		assertEquals("Powertrain - generic", fetch("P3400").split("\\|")[0]);
		assertEquals("Body - manufacturer specific|", fetch("B1000"));
		assertEquals("Chassis - reserved|", fetch("C3123"));
		assertEquals("Network error...|", fetch("X0100"));
	}

	/** A code page's type and description, as the loader hands them to a page not yet shown. */
	private static String fetch(String code) throws InterruptedException {
		DtcCodeFragment page = DtcCodeFragment.newInstance("generic", code);
		Thread loader = new DtcLoaderThread(page, "generic", code);
		loader.start();
		loader.join(30000);
		return page.codeType + "|" + page.codeDesc;
	}
}
