/*
 * Drives the OBD engine end to end over Robolectric's Bluetooth shadows. Each adapter test wires a
 * bonded device's RFCOMM socket to a scripted adapter, connects an ObdEngine or VonEngine to that
 * device, and polls until data arrives. The test class is itself the connection and data listener,
 * so every state change and data map lands in the two lists below, which drive then checks. A
 * third test checks that the pairing receiver confirms a pairing request only for the device its
 * connector was built with.
 */
package com.torvivio.lib.obd2.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;

import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.engine.packet.VonAdapter;
import com.torvivio.lib.obd2.engine.packet.VonEngine;
import com.torvivio.lib.obd2.listener.ConnectionListener;
import com.torvivio.lib.obd2.listener.ConnectionState;
import com.torvivio.lib.obd2.listener.DataListener;
import com.torvivio.lib.obd2.pid.DataKey;
import com.torvivio.stubs.obd.Elm327Adapter;
import com.torvivio.stubs.obd.SimulatedAdapter;
import com.torvivio.stubs.obd.SimulatedCar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** A bonded adapter served by a stand-in, connected through the engine as the app does it. */
@RunWith(RobolectricTestRunner.class)
public class ObdEngineTest implements ConnectionListener, DataListener {
	/**
	 * Every ConnectionState in order of arrival; drive compares only the first five. It is
	 * copy-on-write because callbacks may append from another thread while the test thread polls.
	 */
	private final List<ConnectionState> states = new CopyOnWriteArrayList<ConnectionState>();
	/**
	 * Every map passed to onData, oldest first; hasCodes and the final assertions read only the
	 * newest entry.
	 */
	private final List<ObdDataMap> data = new CopyOnWriteArrayList<ObdDataMap>();

	@Test
	public void elm327AdapterGivesLiveDataTripAndTroubleCodes() throws Exception {
		// Speed 60 and 2000 rpm are the values drive expects back as SAE_VSS and SAE_RPM. The code
		// is what SAE_DTC must hold on the last map.
		SimulatedCar car = new SimulatedCar(60, 2000, "P0301");
		ObdDataMap last = drive("OBDII", new Elm327Adapter(car), false);
		assertEquals("P0301", last.getObject(DataKey.SAE_DTC));
	}

	@Test
	public void vonAdapterGivesLiveDataTripAndTroubleCodes() throws Exception {
		// With two codes, SAE_DTC is expected to list both, comma-joined, in the order they are
		// given here.
		SimulatedCar car = new SimulatedCar(60, 2000, "P0301", "B3101");
		// Setting von to true makes drive build a VonEngine instead of a plain ObdEngine; the
		// device name differs as well.
		ObdDataMap last = drive("VON-BT", new VonAdapter(car), true);
		assertEquals("P0301,B3101", last.getObject(DataKey.SAE_DTC));
	}

	@Test
	public void pairingIsConfirmedForTheAdapterBeingDialledOnly() {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice adapter = bluetooth.getRemoteDevice("00:1D:A5:00:00:01");
		BluetoothDevice stranger = bluetooth.getRemoteDevice("00:11:22:33:44:55");
		// Only adapter is handed to the connector, so it is the one device whose request may be
		// confirmed.
		PairingReceiver receiver = new PairingReceiver(new ObdConnector(RuntimeEnvironment.getApplication(),
				new ObdConfig(), adapter, new Bundle(), false));
		// The stranger's request is delivered first, so a receiver that confirmed any request it
		// heard would already have touched the stranger before the adapter's turn.
		for (BluetoothDevice device : new BluetoothDevice[] { stranger, adapter }) {
			receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
					.putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, 2));
		}
		// A null confirmation means none was ever set for the stranger, not even false.
		assertNull(shadowOf(stranger).getPairingConfirmation());
		assertEquals(Boolean.TRUE, shadowOf(adapter).getPairingConfirmation());
	}

	/**
	 * Sets Bluetooth up, connects the engine, and waits until the trip has grown and codes are
	 * present or 20 s pass. It then always releases everything, asserts the state order and live
	 * values, and returns the newest map for the caller to check codes.
	 */
	private ObdDataMap drive(String name, SimulatedAdapter adapter, boolean von) throws Exception {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth is switched on and the device is named, bonded and listed among bonded
		// devices, as a paired adapter would be.
		shadowOf(bluetooth).setEnabled(true);
		BluetoothDevice device = bluetooth.getRemoteDevice("00:1D:A5:00:00:01");
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(bluetooth).setBondedDevices(Collections.singleton(device));
		// the socket the shadow device hands out for a secure RFCOMM connection
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
				UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		ShadowBluetoothSocket link = shadowOf(socket);
		// The adapter gets the socket's streams from the shadow so that it answers over the same
		// socket the engine dials.
		adapter.start(socket.getInputStream(), link.getOutputStreamSink(), link.getInputStreamFeeder());

		// The engine runs on its own looper thread, which leaves the test thread free to sleep and
		// poll.
		HandlerThread thread = new HandlerThread("obd-engine");
		thread.start();
		ObdEngine engine = von ? new VonEngine(RuntimeEnvironment.getApplication(), thread.getLooper())
				: new ObdEngine(RuntimeEnvironment.getApplication(), thread.getLooper());
		ObdConfig config = engine.getConfig();
		config.authEnabled = true;
		// The changed config is set back, so authEnabled takes effect whether or not getConfig
		// hands out a copy.
		engine.setConfig(config);
		engine.addConnectionListener(this);
		engine.addDataListener(this);
		engine.requestConnect(device, true);
		try {
			// Polls every 50 ms for at most 20 s and stops early once both conditions hold. A
			// timeout ends the loop without failing, so the assertions below decide.
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end && !(tripGrew() && hasCodes())) {
				Thread.sleep(50);
			}
		} finally {
			// Runs even if the sleep is interrupted, so the engine and adapter are always stopped
			// before assertions run.
			engine.releaseAndWait();
			adapter.stop();
		}
		// Only the first five states are compared, so any states reported while releasing do not
		// affect the result.
		assertEquals(Arrays.asList(ConnectionState.CONNECTING, ConnectionState.CONNECTED,
				ConnectionState.INITIALIZING, ConnectionState.READY_TO_SCAN, ConnectionState.SCANNING),
				states.subList(0, 5));
		assertTrue("trip distance grows", tripGrew());
		ObdDataMap last = data.get(data.size() - 1);
		assertEquals(60, (int) last.getInteger(DataKey.SAE_VSS));
		assertEquals(2000f, last.getFloat(DataKey.SAE_RPM), 0f);
		return last;
	}

	/**
	 * The first TRIP_DIST seen is the baseline, and -1 means none has been seen yet. For distances
	 * 0.0, 0.0, 0.02 the result is true at 0.02; a single sample or a constant distance gives
	 * false.
	 */
	private boolean tripGrew() {
		float first = -1;
		for (ObdDataMap map : data) {
			if (map.hasValue(DataKey.TRIP_DIST)) {
				float distance = map.getFloat(DataKey.TRIP_DIST);
				if (first < 0) {
					first = distance;
				} else if (distance > first) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only the newest map counts, so codes in an earlier map followed by a map without SAE_DTC
	 * give false.
	 */
	private boolean hasCodes() {
		return !data.isEmpty() && data.get(data.size() - 1).hasValue(DataKey.SAE_DTC);
	}

	@Override
	public void onData(ObdEngine engine, ObdDataMap map) {
		data.add(map);
	}

	@Override
	public void onConnectionStateChanged(ObdEngine engine, ConnectionState state) {
		states.add(state);
	}

	/**
	 * The remaining callbacks are not needed by these tests and do nothing.
	 */
	@Override
	public void onState(ObdEngine engine, int state) {
	}

	@Override
	public void onProgress(ObdEngine engine, int step, int finalStep, int subStep) {
	}

	@Override
	public void onDeviceFound(ObdEngine engine, BluetoothDevice device) {
	}

	@Override
	public void onVin(ObdEngine engine, String vin) {
	}

	@Override
	public void onResult(ObdEngine engine, boolean success, String message) {
	}

	@Override
	public void onFailure(ObdEngine engine, int step) {
	}

	@Override
	public void onMessage(ObdEngine engine, String message) {
	}
}
