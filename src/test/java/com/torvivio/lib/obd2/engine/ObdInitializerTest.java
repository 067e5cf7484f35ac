/*
 * Runs ObdInitializer directly on the test thread over in-memory streams, with the test as its
 * listener. The device answers every line with "?", so the test expects exactly three ATZ resets
 * and then failure with InitError.UNKNOWN.
 */
package com.torvivio.lib.obd2.engine;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.torvivio.lib.obd2.data.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ObdInitializerTest implements InitializerListener {
	/**
	 * The last failure reported; a successful initialization sets it back to null.
	 */
	private InitError error;

	@Test
	public void deviceThatIsNoElm327FailsAfterThreeResets() {
		// a serial device that answers every line with "?"
		BufferedInputStream replies = new BufferedInputStream(
				new ByteArrayInputStream("?\r\r>?\r\r>?\r\r>".getBytes()));
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		ObdInitializer initializer = new ObdInitializer(RuntimeEnvironment.getApplication(),
				new ObdConfig(), replies, new BufferedOutputStream(sent), new Bundle());
		initializer.setListener(this);
		// run is called synchronously, so the listener has already been told the outcome when it
		// returns.
		initializer.run();
		assertEquals(InitError.UNKNOWN, error);
		// Exactly three ATZ commands, each ending in CR, and nothing is sent after the third
		// fails.
		assertEquals("ATZ\rATZ\rATZ\r", sent.toString());
	}

	@Override
	public void onInitialized(ObdInitializer initializer, DeviceInfo deviceInfo, Bundle extras) {
		error = null;
	}

	@Override
	public void onInitializeFailed(ObdInitializer initializer, InitError error, String reason, Bundle extras) {
		this.error = error;
	}

	@Override
	public void onMessage(String msg) {
	}
}
