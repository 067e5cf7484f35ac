/*
 * Connects to one Bluetooth OBD adapter on its own thread and passes the connected socket to a
 * ConnectionCallback. run makes up to three attempts in turn, each behind its own 20-second timer:
 * the standard SPP UUID socket, then, if enabled, a reflectively built RFCOMM socket with that
 * UUID, then one on a channel. The cancelled and timedOut flags are shared with the caller's
 * thread and with the timer task; either one stops later attempts and turns the outcome into
 * onConnectFailed. With FeatureFlags.autoConnect set, start registers a PairingReceiver, and
 * cancel or the end of run unregisters it.
 */
package com.torvivio.lib.obd2.engine;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.torvivio.lib.obd2.pid.FeatureFlags;
import com.torvivio.lib.logging.Logger;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bluetooth RFCOMM socket connector for OBD devices. This connector tries to
 * connect to the Bluetooth device by SPP(serial port profile) and/or UUID using
 * configured options, and then passes the connected socket to the listener.
 */
public class ObdConnector extends Thread {
	/**
	 * The RFCOMM UUID for Serial Port Profile
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * The pairing request action
	 */
	private final String PAIRING_REQUEST_ACTION = "android.bluetooth.device.action.PAIRING_REQUEST";
	private final String PAIRING_VARIANT_EXTRA = "android.bluetooth.device.extra.PAIRING_VARIANT";

	private final int retryCount = 3;

	/**
	 * The delay after a socket has connected (ms)
	 */
	public static int connectSettleMs = 500;

	private final Context context;
	final BluetoothDevice device;
	final ObdConfig config;
	private final Bundle extras;

	/**
	 * The connection state flag
	 */
	private AtomicBoolean cancelled = new AtomicBoolean(false);
	/**
	 * Set by ConnectTimeoutTask on the timer thread and cleared before each attempt. If it is
	 * still set after an attempt, later attempts are skipped and even a connected socket is closed
	 * and reported as a failure.
	 */
	AtomicBoolean timedOut = new AtomicBoolean(false);

	/**
	 * The listener
	 */
	ConnectionCallback listener;

	private PairingReceiver pairingReceiver;
	/**
	 * ConnectTimeoutTask reads this to choose between asking the listener for a reset and calling
	 * turnBluetoothOff.
	 */
	final boolean canResetBluetooth;

	/**
	 * Creates a connector
	 */
	public ObdConnector(Context context, ObdConfig config, BluetoothDevice device, Bundle extras, boolean canResetBluetooth) {
		super("obd-connector");

		this.context = context;
		this.config = config;
		this.device = device;
		// The callbacks receive this Bundle, not the one the caller passed in.
		this.extras = new Bundle(extras);
		this.canResetBluetooth = canResetBluetooth;
	}

	/**
	 * Sets the listener
	 */
	public void setListener(ConnectionCallback listener) {
		this.listener = listener;
	}

	/**
	 * Starts the connector
	 */
	@Override
	public synchronized void start() {
		// The receiver is registered after the thread has started, so run may already be dialling
		// when pairing confirmation becomes active.
		super.start();

		if (FeatureFlags.autoConnect) {
			registerPairingReceiver();
		}
	}

	/**
	 * Cancel the connector
	 */
	public void cancel() {
		// Only sets the flag; a connect() already blocking is not interrupted. run checks the flag
		// before each attempt and again at the end, where a socket that did connect is closed and
		// onConnectFailed is reported.
		cancelled.set(true);

		if (FeatureFlags.autoConnect) {
			unregisterPairingReceiver();
		}
	}

	/**
	 * The connector thread method
	 */
	@Override
	public void run() {
		// Clears the flag when the thread begins, so only a cancel made during this run takes
		// effect.
		cancelled.set(false);

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter.getState() != BluetoothAdapter.STATE_ON) {
			Logger.warn("obd-connector", "BT is not ON");

			if (listener != null) {
				listener.onBluetoothNotOn(this);
				listener.onConnectFailed(this, device, extras);
			}

			return;
		}

		Logger.debug("obd-connector", "Connect to " + device);
		// No listener callback is made on this path.
		if (device == null) {
			Logger.error("obd-connector", "\n\n======================> mDevice is NULL\n\n");
			return;
		}

		notifyLog("Connect option : device=" + device.toString() + ", auth=" + config.authEnabled + ", encrypt=" + config.encryptEnabled);

		BluetoothSocket socket = null;
		long starttime = System.nanoTime();

		// official method
		if (!cancelled.get() && socket == null) {
			Logger.debug("obd-connector", "Try connect with official method...");
			notifyLog("Try connect with official method...");

			// An active discovery scan slows RFCOMM connects, so it is stopped before every
			// attempt.
			adapter.cancelDiscovery();
			timedOut.set(false);
			Timer timer = startTimeoutTimer();

			socket = createSocket(device, SPP_UUID, config.authEnabled);
			// connectSocket returns false for a null socket, so a socket that could not be created
			// counts as a failed attempt.
			if (!connectSocket(socket, connectSettleMs)) {
				Logger.debug("obd-connector", "  -> Failed");
				notifyLog("  -> Failed");
				socket = null;
			}

			// Stops the timer if connect returned in time. If the timer already fired, timedOut
			// stays true and decides the outcome below.
			timer.cancel();
		}

		// UUID method
		if (!cancelled.get() && !timedOut.get() && socket == null && config.uuidConnectionEnabled) {
			Logger.debug("obd-connector", "Try connect with UUID method...");
			notifyLog("Try connect with UUID method...");

			adapter.cancelDiscovery();
			timedOut.set(false);
			Timer timer = startTimeoutTimer();

			// Passes channel -1 together with the SPP UUID, while the port method below passes a
			// real channel and no UUID.
			socket = createRfcommSocket(device, -1, SPP_UUID, config.authEnabled, config.encryptEnabled);
			if (!connectSocket(socket, connectSettleMs)) {
				Logger.debug("obd-connector", "  -> Failed");
				notifyLog("  -> Failed");
				socket = null;
			}

			timer.cancel();
		}

		// PORT method
		if (!cancelled.get() && !timedOut.get() && socket == null && config.portConnectionEnabled) {
			Logger.debug("obd-connector", "Try connect with PORT method...");
			notifyLog("Try connect with PORT method...");

			adapter.cancelDiscovery();
			timedOut.set(false);
			Timer timer = startTimeoutTimer();

			// fall back to channel 1 when the service channel is unknown
			int channel = queryServiceChannel(device);
			if (channel < 0) {
				channel = 1;
			}

			socket = createRfcommSocket(device, channel, null, config.authEnabled, config.encryptEnabled);
			if (!connectSocket(socket, connectSettleMs)) {
				Logger.debug("obd-connector", "  -> Failed");
				notifyLog("  -> Failed");
				socket = null;
			}

			timer.cancel();
		}

		if (socket != null) {
			Logger.debug("obd-connector", "Socket connected!");
			notifyLog("Socket onnected!");
		} else {
			Logger.debug("obd-connector", "Failed to connect socket!");
			notifyLog("Failed to connect socket!");
		}

		long endtime = System.nanoTime();
		Logger.info("obd-connector", "elapsed time to connect: " + (endtime - starttime) / 1000000 + "ms");
		notifyLog("elapsed time to connect: " + (endtime - starttime) / 1000000 + "ms");

		// A timeout or cancel overrides a successful connect, which keeps the callbacks to exactly
		// one per run on this path.
		if (cancelled.get() || timedOut.get() || socket == null) {
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e) {
				// do nothing
			}

			if (listener != null) {
				listener.onConnectFailed(this, device, extras);
			}
		} else {
			// connected
			if (listener != null) {
				listener.onConnected(this, socket, extras);
			}
		}

		if (FeatureFlags.autoConnect) {
			unregisterPairingReceiver();
		}

		Logger.debug("obd-connector", "obd-connector :: exit!");
	}

	/**
	 * Registers a receiver that confirms pairing requests
	 */
	private void registerPairingReceiver() {
		// Calling this more than once registers only one receiver.
		if (pairingReceiver == null) {
			pairingReceiver = new PairingReceiver(this);
			IntentFilter intent = new IntentFilter();
			intent.addAction(PAIRING_REQUEST_ACTION);
			context.registerReceiver(pairingReceiver, intent);
		}
	}

	private void unregisterPairingReceiver() {
		if (pairingReceiver != null) {
			try {
				// Exceptions are swallowed so that a second unregistration, from cancel and from
				// the end of run, does nothing.
				context.unregisterReceiver(pairingReceiver);
			} catch (Exception e) {
				// do nothing
			}
			pairingReceiver = null;
		}
	}

	private Timer startTimeoutTimer() {
		Timer timer = new Timer();
		// Each attempt gets a new Timer, and with it a new thread, which run cancels once the
		// attempt ends.
		timer.schedule(new ConnectTimeoutTask(this), 20000);
		return timer;
	}

	/**
	 * Turns off Bluetooth for reset
	 */
	final void turnBluetoothOff() {
		// Runs on the timer thread; after a cancel it leaves Bluetooth alone.
		if (cancelled.get()) return;

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.disable();

		int count = 0;
		do {
			// Polls up to 30 times at 100 ms, about 3 seconds, for STATE_OFF. The count rises in
			// finally, so an interrupt cannot keep the loop running.
			if (adapter.getState() == BluetoothAdapter.STATE_OFF || count >= 30) {
				break;
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			} finally {
				count++;
			}
		} while (true);
		Logger.warn("obd-connector", "BT is OFF? " + !adapter.isEnabled());
	}

	/**
	 * Creates a RFCOMM socket
	 */
	@SuppressLint("NewApi")
	protected BluetoothSocket createSocket(BluetoothDevice device, UUID uuid, boolean auth) {
		BluetoothSocket socket = null;
		try {
			// Returns null when the platform is older than GINGERBREAD_MR1 and auth is false, or
			// when creating the socket throws IOException.
			if (auth) {
				socket = device.createRfcommSocketToServiceRecord(uuid);
			} else {
				// No insecure connection before 2.3.3
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
					socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
				}
			}
		} catch (IOException e) {
			// do nothing
		}
		return socket;
	}

	protected BluetoothSocket createRfcommSocket(BluetoothDevice device, int channel, UUID uuid, boolean auth, boolean encrypt) {
		// The hidden constructor's parameters, in order: socket type, file descriptor, auth,
		// encrypt, device, port and ParcelUuid.
		Class<?>[] paramTypes = new Class<?>[] { int.class, int.class, boolean.class, boolean.class, BluetoothDevice.class, int.class, ParcelUuid.class };
		Constructor<BluetoothSocket> method;
		BluetoothSocket socket = null;
		String options = String.format("port=%d, uuid=%s, auth=%b, encrypt=%b", channel, uuid, auth, encrypt);

		try {
			method = BluetoothSocket.class.getDeclaredConstructor(paramTypes);
			if (method == null) {
				return null;
			}

			method.setAccessible(true);

			// The RFCOMM type constant is read from BluetoothSocket's own field rather than
			// hard-coded.
			Field field = BluetoothSocket.class.getDeclaredField("TYPE_RFCOMM");
			field.setAccessible(true);
			int type = (Integer) field.get(null);

			socket = method.newInstance(type, -1, auth, encrypt, device, channel, (uuid != null) ? new ParcelUuid(uuid) : null);

			Logger.debug("obd-connector", "createRfcommSocket(): succeeded with " + options);
		} catch (Exception e) {
			Logger.error("obd-connector", "createRfcommSocket(): failed with " + options);
			socket = null;
		}
		return socket;
	}

	/**
	 * Query service discovery channel of a device
	 *
	 * @return the channel, or -1 on failure
	 */
	protected int queryServiceChannel(BluetoothDevice device) {
		int channel = -1;
		try {
			// Use reflection on BluetoothDevice to access intenal getServiceChannel method
			Method method = device.getClass().getMethod("getServiceChannel", ParcelUuid.class);
			Integer result = (Integer) method.invoke(device, new ParcelUuid(SPP_UUID));
			if (result != null) {
				channel = result.intValue();
				Logger.debug("obd-connector", "getServiceChannel(): channel=" + channel);
			}
		} catch (Exception e1) {
			Logger.debug("obd-connector", "getServiceChannel(): failed", e1);
		}
		return channel;
	}

	/**
	 * Connect a bluetooth socket
	 *
	 * @param socket      The bluetooth socket to connect
	 * @param settleDelay The delay after connecting (ms)
	 * @return true if the socket has connected
	 */
	protected boolean connectSocket(BluetoothSocket socket, int settleDelay) {
		try {
			if (socket != null) {
				// Blocks until connected or until an exception is thrown. The settle sleep
				// afterwards delays onConnected by settleDelay ms.
				socket.connect();
				Logger.debug("obd-connector", "bluetooth socket connected!");
				SystemClock.sleep(settleDelay);
				return true;
			}
		} catch (IOException e) {
			Logger.debug("obd-connector", "failed to connect bluetooth socket", e);
			try {
				// Closes the socket after a failed connect so the next attempt starts with no open
				// socket.
				socket.close();
			} catch (IOException ee) {
				// eat the exception
			}
		} catch (Exception e) {
			Logger.debug("obd-connector", "uncaught exception while connecting bluetooth socket", e);
			try {
				socket.close();
			} catch (IOException ee) {
				// eat the exception
			}
		}
		return false;
	}

	void notifyLog(String message) {
		if (listener != null) {
			// Adds a newline so that the listener can append the messages one after another.
			listener.onLog(message + "\n");
		}
	}
}
