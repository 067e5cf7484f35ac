/*
 * Runs AddressLookupThread against a local HTTP geocoding server, whose URL is passed in through a
 * system property, and checks the address and token handed to the callback. Once the server is
 * stopped, the same lookup gives a null address.
 */
package com.torvivio.lib.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import geocoder.GeocoderServer;

/** Robolectric's Geocoder knows no address, so the thread asks the geocoding stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressLookupThreadTest {

	@After
	public void clearSetting() {
		// Keeps the URL from reaching later tests in the same JVM.
		System.clearProperty(AddressLookupThread.GEOCODER_URL);
	}

	private static String lookup(double latitude, double longitude) throws InterruptedException {
		// Holds the address and token written by the lookup thread.
		final Object[] result = new Object[2];
		AddressLookupThread thread = new AddressLookupThread(RuntimeEnvironment.getApplication(),
				latitude, longitude, "trip 7", new AddressCallback() {
					@Override
					public void onAddressResolved(String address, Object token) {
						result[0] = address;
						result[1] = token;
					}
				});
		thread.start();
		// Waits up to 30 s; a thread still running then leaves result unset, and the token check
		// fails.
		thread.join(30000);
		// The token given to the constructor comes back unchanged.
		assertEquals("trip 7", result[1]);
		return (String) result[0];
	}

	@Test
	public void twoCoordinatesGetTwoAddressesAndNoneWhenTheServiceIsDown() throws Exception {
		// Port 0 takes any free port; the port actually bound is read back for the URL.
		HttpServer server = GeocoderServer.start(0);
		System.setProperty(AddressLookupThread.GEOCODER_URL,
				"http://127.0.0.1:" + server.getAddress().getPort() + GeocoderServer.PATH);
		try {
			assertEquals("8Q98HX8H+J6, South Korea", lookup(37.5665, 126.978));
			assertEquals("8FW4V75V+9R, France", lookup(48.8584, 2.2945));
		} finally {
			server.stop(0);
		}
		assertNull(lookup(37.5665, 126.978));
	}
}
