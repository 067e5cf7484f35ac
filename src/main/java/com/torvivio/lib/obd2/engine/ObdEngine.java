/*
 * Drives an OBD adapter over Bluetooth as a state machine run on a Handler. Public methods post
 * numbered messages, and handleMessage dispatches them on the looper thread, moving mState through
 * CONNECTING, CONNECTED, INITIALIZING, INITIALIZED and SCANNING. Each stage starts a worker thread
 * whose results come back through the adapter objects, mostly as further messages. The Bundle from
 * requestConnect is copied from message to message, carrying autoScan through to the scan step.
 * Failures close the streams and post a CONNECT retry, and RELEASE tears everything down and quits
 * the looper.
 */
package com.torvivio.lib.obd2.engine;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torvivio.lib.logging.Logger;
import com.torvivio.lib.obd2.data.DeviceInfo;
import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.data.ObdPersistence;
import com.torvivio.lib.obd2.data.VehicleProfile;
import com.torvivio.lib.obd2.listener.ConnectionListener;
import com.torvivio.lib.obd2.listener.DataListener;
import com.torvivio.lib.obd2.listener.LogListener;
import com.torvivio.lib.obd2.pid.DataKey;
import com.torvivio.lib.obd2.pid.FeatureFlags;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public class ObdEngine extends Handler {
	protected Context mContext;

	protected BluetoothSocket mSocket;
	protected BufferedInputStream mInputStream;
	protected BufferedOutputStream mOutputStream;
	protected BluetoothDevice mConnectedDevice;
	protected DeviceInfo mDeviceInfo;

	/**
	 * The running workers, each null when its stage isn't active. The callback adapters compare
	 * against these fields, so callbacks from a thread that has been stopped or replaced are
	 * dropped.
	 */
	protected ObdConnector mConnectThread;
	protected ObdInitializer mInitThread;
	protected ObdScanner mScanThread;

	/**
	 * Written only inside the handle methods, which all run on the looper thread.
	 */
	protected ConnectionState mState = ConnectionState.IDLE;
	/**
	 * Attempts in the current connect cycle. It is reset by a CONNECT handled from IDLE and by
	 * IO_ERROR, and raised by every CONNECT handled while connecting.
	 */
	protected int mConnectFailureCount;
	/**
	 * The last VES value reported through onState. It is reset to 2 at the start of a fresh
	 * connect, so a first reading of 2 triggers no onState.
	 */
	protected int mVes = 2;
	/**
	 * Set only in debug mode, when a scan hits an IO error; handleNotConnected uses it to publish
	 * a VES of 0.
	 */
	protected boolean mHasIOError;

	protected final ObdConfig mConfig = new ObdConfig();
	/**
	 * Field order makes mConfig exist before this line runs; setConfig re-applies the new settings
	 * to this same profile.
	 */
	protected final VehicleProfile mDataSet = new VehicleProfile().applyConfig(mConfig);

	/**
	 * Starts with no permits, so releaseAndWait blocks until handleRelease releases one.
	 */
	protected final Semaphore mSemReleased = new Semaphore(0);

	/**
	 * Record trip-reset and enable-saving requests made while no scanner exists. startScanThread
	 * applies each at most once and then clears it.
	 */
	protected final AtomicBoolean mHasPendingTripReset = new AtomicBoolean(false);
	protected final AtomicBoolean mHasPendingEnableSaving = new AtomicBoolean(false);

	/**
	 * Each list is guarded by synchronizing on the list itself, both here and in the callback
	 * adapters that iterate it.
	 */
	protected final ArrayList<ConnectionListener> mConnectionListeners = new ArrayList<ConnectionListener>();
	protected final ArrayList<DataListener> mDataListeners = new ArrayList<DataListener>();
	protected final ArrayList<LogListener> mLogListeners = new ArrayList<LogListener>();

	/**
	 * Format for the bracketed timestamp that the adapters put in front of log text.
	 */
	final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	protected final ConnectionCallback mConnectionCallback = new ConnectionCallbackAdapter(this);
	protected final InitializerListener mInitCallback = new InitCallbackAdapter(this);
	protected final EngineListener mScanCallback = new ScanCallbackAdapter(this);
	
	public ObdEngine(Context context, Looper looper) {
		super(looper);
		mContext = context;
		// A static setting, so it applies to every ObdConnector, not only to this engine's.
		ObdConnector.connectSettleMs = 500;
	}

	public ObdConfig getConfig() {
		// Returns a copy, so a caller can change the live settings only through setConfig.
		return mConfig.copy();
	}

	public void setConfig(ObdConfig config) {
		// Copies into the existing mConfig instead of replacing it, because mDataSet and the
		// worker threads were built with that same object.
		mConfig.copyFrom(config);
		mDataSet.applyConfig(config);
		
		// The stored initial distance for this car is cleared only when setInitialOdometer returns
		// true.
		boolean setResult = ObdPersistence.setInitialOdometer(mContext,
				config.carId, config.initialOdo);
		if (setResult) {
			ObdPersistence.clearInitialDistance(mContext, config.carId);
		}
	}

	public void addConnectionListener(ConnectionListener listener) {
		synchronized (mConnectionListeners) {
			mConnectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(ConnectionListener listener) {
		synchronized (mConnectionListeners) {
			mConnectionListeners.remove(listener);
		}
	}

	public void addDataListener(DataListener listener) {
		synchronized (mDataListeners) {
			mDataListeners.add(listener);
		}
	}

	public void removeDataListener(DataListener listener) {
		synchronized (mDataListeners) {
			mDataListeners.remove(listener);
		}
	}

	public void addLogListener(LogListener listener) {
		synchronized (mLogListeners) {
			mLogListeners.add(listener);
		}
	}

	public void removeLogListener(LogListener listener) {
		synchronized (mLogListeners) {
			mLogListeners.remove(listener);
		}
	}

	/**
	 * The autoScan flag rides in the Bundle through CONNECTED and INITIALIZE until
	 * handleInitialized decides whether to start scanning.
	 */
	public void requestConnect(BluetoothDevice device, boolean autoScan) {
		Message msg = obtainMessage(1, device);
		Bundle args = new Bundle();
		args.putBoolean("autoScan", autoScan);
		msg.setData(args);
		sendMessage(msg);
	}

	/**
	 * Posted instead of run directly, so the teardown happens on the looper thread, in order with
	 * other messages.
	 */
	public void disconnect() {
		sendEmptyMessage(4);
	}

	/**
	 * With no scanner yet, the request is remembered, and startScanThread hands it to the next
	 * scanner it creates.
	 */
	public void requestTripReset() {
		if (mScanThread != null) {
			mScanThread.requestTripReset();
		} else {
			mHasPendingTripReset.set(true);
		}
	}

	public void enableSaving() {
		if (mScanThread != null) {
			mScanThread.enableSaving();
		} else {
			mHasPendingEnableSaving.set(true);
		}
	}

	/**
	 * With no scanner this does nothing; unlike enableSaving, nothing is remembered for later.
	 */
	public void disableSaving() {
		if (mScanThread != null) {
			mScanThread.disableSaving();
		}
	}

	public void requestRelease() {
		sendEmptyMessage(12);
	}

	/**
	 * Blocks the caller until handleRelease has quit the looper and released mSemReleased. Calling
	 * it on the engine's own looper thread would block that thread before RELEASE could run. An
	 * interrupt ends the wait early without any notice.
	 */
	public void releaseAndWait() {
		sendEmptyMessage(12);
		try {
			Logger.info("obd-engine", "wait release...");
			mSemReleased.acquire();
			Logger.info("obd-engine", "released!");
		} catch (InterruptedException e) {
			// ignore
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message is first logged with the state it arrived in, then dispatched by its what
		// code; codes outside 1 to 12 reach no handler.
		logMessage(mState, msg);
		switch (msg.what) {
		case 1:
			handleConnect(msg);
			break;
		case 2:
			handleNotConnected(msg);
			break;
		case 3:
			handleConnected(msg);
			break;
		case 4:
			handleDisconnect(msg);
			break;
		case 5:
			handleInitialize(msg);
			break;
		case 6:
			handleNotInitialized(msg);
			break;
		case 7:
			handleInitialized(msg);
			break;
		case 8:
			handleScan(msg);
			break;
		case 9:
			handleStopScan(msg);
			break;
		case 10:
			handleObdData(msg);
			break;
		case 11:
			handleIoError(msg);
			break;
		case 12:
			handleRelease(msg);
			break;
		}

		super.handleMessage(msg);
	}

	protected void handleConnect(Message msg) {
		// CONNECT is ignored once a link exists. In CONNECTING it is a retry, which keeps the
		// failure count.
		if (!(mState == ConnectionState.IDLE || mState == ConnectionState.CONNECTING))
			return;

		final BluetoothDevice device = (BluetoothDevice) msg.obj;
		// Set to true only by handleIoError's reconnect; a requestConnect leaves it false.
		final boolean preventBtControl = msg.getData().getBoolean(
				"preventBtControl", false);

		// A fresh attempt from IDLE starts a new failure budget and resets the VES value.
		if (mState == ConnectionState.IDLE) {
			mConnectFailureCount = 0;
			mVes = 2;
		}

		// Stops any earlier connector so only one runs; its late callbacks no longer match
		// mConnectThread and are dropped.
		stopConnectThread();

		mState = ConnectionState.CONNECTING;

		Logger.debug("obd-engine", "@handleConnect(): mConnectionFailureCount=" + mConnectFailureCount
				+ "/" + mConfig.maxConnectionFailureCount);

		// On every retry, listeners receive the number of failures so far.
		if (0 < mConnectFailureCount) {
			synchronized (mConnectionListeners) {
				for (ConnectionListener listener : mConnectionListeners) {
					listener.onFailure(this, mConnectFailureCount);
				}
			}
		}

		// Post-increment check. With maxConnectionFailureCount 3, the attempts at counts 0, 1 and
		// 2 start a connector; the fourth CONNECT sees 3, which is not below 3, so it gives up,
		// returns to IDLE and reports the device through onDeviceFound. A maximum of 0 gives up on
		// the first CONNECT.
		if (mConnectFailureCount++ < mConfig.maxConnectionFailureCount) {
			mConnectedDevice = device;
			// The copied args keep autoScan and preventBtControl for the connector and for the
			// messages that follow.
			final Bundle args = new Bundle(msg.getData());
			startConnectThread(device, args, preventBtControl);
			synchronized (mConnectionListeners) {
				for (ConnectionListener listener : mConnectionListeners) {
					listener.onConnectionStateChanged(this,
							com.torvivio.lib.obd2.listener.ConnectionState.CONNECTING);
				}
			}
		} else {
			mConnectedDevice = null;
			mState = ConnectionState.IDLE;
			synchronized (mConnectionListeners) {
				for (ConnectionListener listener : mConnectionListeners) {
					listener.onDeviceFound(this, device);
				}
			}
		}
	}

	/**
	 * Every failed attempt schedules another CONNECT after 1000 ms. handleConnect then counts it
	 * and decides whether to give up.
	 */
	protected void handleNotConnected(Message msg) {
		// Only a live connect attempt is retried; a failure that arrives after a disconnect is
		// dropped.
		if (mState != ConnectionState.CONNECTING)
			return;

		final Message retry = obtainMessage(1, mConnectedDevice);
		retry.setData(new Bundle(msg.getData()));
		sendMessageDelayed(retry, 1000);

		// In debug mode, a failed reconnect after a scan IO error while VES was 1 publishes a VES
		// of 0, both as data and through onState. It then stores 0, so that handleObdData compares
		// later readings against 0.
		if (FeatureFlags.debugMode) {
			Logger.debug("obd-engine", "handleNotConnected(): mHasIOError=" + mHasIOError + ", mVes=" + mVes);
			if (mHasIOError && mVes == 1) {
				final ObdDataMap data = new ObdDataMap();
				data.putValue(DataKey.CALC_VES, Integer.valueOf(0));
				synchronized (mDataListeners) {
					for (DataListener listener : mDataListeners) {
						listener.onData(this, data);
					}
				}

				mVes = 0;
				synchronized (mConnectionListeners) {
					for (ConnectionListener listener : mConnectionListeners) {
						listener.onState(this, mVes);
					}
				}
			}
		}
	}

	protected void handleConnected(Message msg) {
		// A socket that arrives after a disconnect, or once a link is already up, is closed so it
		// doesn't stay open unowned.
		if (mState != ConnectionState.CONNECTING) {
			Logger.info("obd-engine", "CONNECTED message in invalid state -> close socket!");
			BluetoothSocket socket = (BluetoothSocket) msg.obj;
			try {
				socket.close();
			} catch (IOException e) {
				// ignore
			}
			return;
		}
		
		mSocket = (BluetoothSocket) msg.obj;

		if (FeatureFlags.debugMode) {
			mHasIOError = false;
		}
		
		try {
			// Wraps both socket streams, then skips any bytes already waiting, so that
			// initialization reads only fresh replies.
			mInputStream = new BufferedInputStream(mSocket.getInputStream());
			mOutputStream = new BufferedOutputStream(mSocket
					.getOutputStream());
			// skip
			mInputStream.skip(mInputStream.available());

			mState = ConnectionState.CONNECTED;
			synchronized (mConnectionListeners) {
				for (ConnectionListener listener : mConnectionListeners) {
					listener.onConnectionStateChanged(this,
							com.torvivio.lib.obd2.listener.ConnectionState.CONNECTED);
				}
			}

			// Passes the args on, so autoScan reaches handleInitialized.
			final Message init = obtainMessage(5);
			init.setData(new Bundle(msg.getData()));
			sendMessage(init);
		} catch (Exception e) {
			Logger.debug("obd-engine", "failed to get IO streams", e);
			closeStreams();

			// mState is still CONNECTING at this point, so handleNotConnected accepts the message
			// and schedules the delayed retry.
			final Message retry = obtainMessage(2);
			retry.setData(new Bundle(msg.getData()));
			sendMessage(retry);
		}
	}

	protected void handleDisconnect(Message msg) {
		// Cleanup depends on the stage. Pending CONNECT retries or INITIALIZE messages are removed
		// so they can't restart a link, the running worker is stopped, and the streams and socket
		// are closed. In IDLE nothing is torn down, but listeners still receive IDLE.
		if (mState == ConnectionState.CONNECTING) {
			removeMessages(1);
			stopConnectThread();
		} else if (mState == ConnectionState.CONNECTED) {
			closeStreams();
		} else if (mState == ConnectionState.INITIALIZING) {
			removeMessages(5);
			stopInitThread();
			closeStreams();
		} else if (mState == ConnectionState.INITIALIZED) {
			closeStreams();
		} else if (mState == ConnectionState.SCANNING) {
			stopScanThread();
			closeStreams();
		}

		mConnectedDevice = null;
		mState = ConnectionState.IDLE;

		if (FeatureFlags.debugMode) {
			mHasIOError = false;
		}
		
		synchronized (mConnectionListeners) {
			for (ConnectionListener listener : mConnectionListeners) {
				listener.onConnectionStateChanged(this, com.torvivio.lib.obd2.listener.ConnectionState.IDLE);
			}
		}
	}

	protected void handleInitialize(Message msg) {
		// INITIALIZING is also accepted, because startInitThread leaves an existing initializer
		// running instead of starting a second one.
		if (mState != ConnectionState.CONNECTED && mState != ConnectionState.INITIALIZING)
			return;

		mState = ConnectionState.INITIALIZING;

		startInitThread(mInputStream, mOutputStream, msg.getData());
		synchronized (mConnectionListeners) {
			for (ConnectionListener listener : mConnectionListeners) {
				listener.onConnectionStateChanged(this,
						com.torvivio.lib.obd2.listener.ConnectionState.INITIALIZING);
			}
		}
	}

	protected void handleNotInitialized(Message msg) {
		if (mState == ConnectionState.INITIALIZING) {
			Bundle args = msg.getData();
			InitError errorCode = InitError.valueOf(args.getString("errorCode"));
			String reason = args.getString("reason");

			// An IO error is treated as a dropped link: the state goes back to CONNECTING and a
			// CONNECT retry follows after 1000 ms, keeping the current failure count.
			if (errorCode == InitError.IO_ERROR) {
				closeStreams();

				mState = ConnectionState.CONNECTING;
				final Message retry = obtainMessage(1, mConnectedDevice);
				retry.setData(new Bundle(msg.getData()));
				sendMessageDelayed(retry, 1000);
				
				synchronized (mConnectionListeners) {
					for (ConnectionListener listener : mConnectionListeners) {
						listener.onConnectionStateChanged(this, com.torvivio.lib.obd2.listener.ConnectionState.DISCONNECTED);
						listener.onConnectionStateChanged(this, com.torvivio.lib.obd2.listener.ConnectionState.RECONNECTING);
					}
				}
			} else if (errorCode == InitError.NOT_SUPPORT_DEVICE) {
				// An unsupported device or protocol ends the session: the state becomes IDLE, the
				// device is forgotten, and listeners receive the reason before DISCONNECTED and
				// IDLE.
				closeStreams();
				mConnectedDevice = null;
				mState = ConnectionState.IDLE;
				synchronized (mConnectionListeners) {
					for (ConnectionListener listener : mConnectionListeners) {
						listener.onVin(this, reason);
						listener.onConnectionStateChanged(this, com.torvivio.lib.obd2.listener.ConnectionState.DISCONNECTED);
						listener.onConnectionStateChanged(this, com.torvivio.lib.obd2.listener.ConnectionState.IDLE);
					}
				}
			} else if (errorCode == InitError.NOT_SUPPORT_PROTOCOL) {
				closeStreams();
				mConnectedDevice = null;
				mState = ConnectionState.IDLE;
				synchronized (mConnectionListeners) {
					for (ConnectionListener listener : mConnectionListeners) {
						listener.onMessage(this, reason);
						listener.onConnectionStateChanged(this, com.torvivio.lib.obd2.listener.ConnectionState.DISCONNECTED);
						listener.onConnectionStateChanged(this, com.torvivio.lib.obd2.listener.ConnectionState.IDLE);
					}
				}
			} else {
				// For any other error, the device is reported through onDeviceFound before
				// mConnectedDevice is cleared, so listeners still receive it.
				closeStreams();
				mState = ConnectionState.IDLE;
				synchronized (mConnectionListeners) {
					for (ConnectionListener listener : mConnectionListeners) {
						listener.onDeviceFound(this, mConnectedDevice);
					}
				}
				mConnectedDevice = null;
			}
		}

		// Runs in every state. Clearing the field makes InitCallbackAdapter ignore any further
		// callback from this initializer.
		if (mInitThread != null) {
			mInitThread.setListener(null);
			mInitThread = null;
		}
	}

	protected void handleInitialized(Message msg) {
		boolean autoScan = false;
		if (mState == ConnectionState.INITIALIZING) {
			Bundle args = msg.getData();
			autoScan = args.getBoolean("autoScan");
			
			mDeviceInfo = (DeviceInfo) msg.obj;
			mState = ConnectionState.INITIALIZED;
			synchronized (mConnectionListeners) {
				for (ConnectionListener listener : mConnectionListeners) {
					listener.onConnectionStateChanged(this, com.torvivio.lib.obd2.listener.ConnectionState.READY_TO_SCAN);
				}
			}
			
			// Scanning starts on its own only when the connect request asked for it; otherwise the
			// engine waits in INITIALIZED for a SCAN message.
			if (autoScan) {
				final Message scan = obtainMessage(8);
				scan.setData(new Bundle(args));
				sendMessage(scan);
			}
		}

		if (mInitThread != null) {
			mInitThread.setListener(null);
			mInitThread = null;
		}
	}

	protected void handleScan(Message msg) {
		if (mState != ConnectionState.INITIALIZED)
			return;

		mState = ConnectionState.SCANNING;
		// The scanner shares the live mConfig and mDataSet, and the same streams the initializer
		// used.
		startScanThread(mInputStream, mOutputStream, mDeviceInfo, mConfig, mDataSet);
		synchronized (mConnectionListeners) {
			for (ConnectionListener listener : mConnectionListeners) {
				listener.onConnectionStateChanged(this, com.torvivio.lib.obd2.listener.ConnectionState.SCANNING);
			}
		}
	}

	protected void handleStopScan(Message msg) {
		if (mState != ConnectionState.SCANNING)
			return;

		// Queued OBD_DATA is removed so that no readings from the stopped scan reach listeners
		// after SCAN_STOPPED.
		removeMessages(10);
		stopScanThread();
		// The streams stay open, so a later SCAN can restart from INITIALIZED without
		// reconnecting.
		mState = ConnectionState.INITIALIZED;
		synchronized (mConnectionListeners) {
			for (ConnectionListener listener : mConnectionListeners) {
				listener.onConnectionStateChanged(this, com.torvivio.lib.obd2.listener.ConnectionState.SCAN_STOPPED);
			}
		}
	}

	protected void handleObdData(Message msg) {
		final ObdDataMap data = (ObdDataMap) msg.obj;
		if (data == null) {
			return;
		}

		if (data.hasValue(DataKey.CALC_VES)) {
			// notify only when the VES value differs from the last one
			int ves = data.getInteger(DataKey.CALC_VES);
			if (mVes != ves) {
				synchronized (mConnectionListeners) {
					for (ConnectionListener listener : mConnectionListeners) {
						listener.onState(this, ves);
					}
				}

				// Stored after notifying, so a later map with the same value stays silent.
				// Example: after a fresh connect mVes is 2, and readings 1, 1, 2 produce
				// onState(1) and then onState(2).
				mVes = ves;
			}
		}

		// Every map goes to the data listeners, whether or not VES changed.
		synchronized (mDataListeners) {
			for (DataListener listener : mDataListeners) {
				listener.onData(this, data);
			}
		}
	}

	protected void handleIoError(Message msg) {
		if (mState != ConnectionState.SCANNING)
			return;

		stopScanThread();
		closeStreams();

		if (FeatureFlags.debugMode) {
			mHasIOError = true;
		}
		
		// Resetting here gives the reconnect a full failure budget, since handleConnect resets the
		// count only when it starts from IDLE.
		mConnectFailureCount = 0;
		mState = ConnectionState.CONNECTING;
		
		// Sent without delay. autoScan makes scanning resume after re-initialization, and
		// handleConnect passes preventBtControl to the new connector.
		final Message retry = obtainMessage(1, mConnectedDevice);
		final Bundle args = new Bundle();
		args.putBoolean("autoScan", true);
		args.putBoolean("preventBtControl", true);
		retry.setData(args);
		sendMessage(retry);

		synchronized (mConnectionListeners) {
			for (ConnectionListener listener : mConnectionListeners) {
				listener.onConnectionStateChanged(this, com.torvivio.lib.obd2.listener.ConnectionState.DISCONNECTED);
				listener.onConnectionStateChanged(this, com.torvivio.lib.obd2.listener.ConnectionState.RECONNECTING);
			}
		}
	}

	protected void handleRelease(Message msg) {
		// Stopping the scan first lets listeners hear SCAN_STOPPED before IDLE. Both handlers
		// ignore their message argument, so null is passed.
		handleStopScan(null);
		handleDisconnect(null);

		synchronized (mConnectionListeners) {
			// Listeners are cleared only after the final IDLE notice has gone out.
			mConnectionListeners.clear();
		}
		synchronized (mDataListeners) {
			mDataListeners.clear();
		}
		synchronized (mLogListeners) {
			mLogListeners.clear();
		}

		// After quit() no further messages are handled. The semaphore is released afterwards, so
		// releaseAndWait returns only once quit() has been called.
		getLooper().quit();
		mSemReleased.release();
		
		Logger.debug("obd-engine", "obd-engine :: exit!");
	}

	protected void startConnectThread(BluetoothDevice device, Bundle args, boolean preventBtControl) {
		// Does nothing when a connector already exists, so callers must stop the old one first, as
		// handleConnect does.
		if (mConnectThread == null) {
			mConnectThread = new ObdConnector(mContext, mConfig, device, args,
					preventBtControl);
			mConnectThread.setListener(mConnectionCallback);
			mConnectThread.start();
		}
	}

	protected void stopConnectThread() {
		if (mConnectThread != null) {
			// Detaches the listener, cancels, then joins for up to 10 seconds, which blocks the
			// looper thread while the worker winds down. The field is cleared even if the thread
			// is still alive.
			mConnectThread.setListener(null);
			mConnectThread.cancel();
			try {
				mConnectThread.join(10000L);
			} catch (InterruptedException e) {
				// ignore
			}
			mConnectThread = null;
		}
	}

	protected void closeStreams() {
		// Each close is tried on its own, its failure is ignored, and its field is nulled, so this
		// can run repeatedly or on a half-opened link.
		if (mInputStream != null) {
			try {
				mInputStream.close();
			} catch (Exception e) {
				// ignore
			}
			mInputStream = null;
		}

		if (mOutputStream != null) {
			try {
				mOutputStream.close();
			} catch (Exception e) {
				// ignore
			}
			mOutputStream = null;
		}

		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				// ignore
			}
			mSocket = null;
		}
	}

	protected void startInitThread(BufferedInputStream inputStream, BufferedOutputStream outputStream, Bundle args) {
		if (mInitThread == null) {
			mInitThread = new ObdInitializer(mContext, mConfig,
					inputStream, outputStream, args);
			mInitThread.setListener(mInitCallback);
			mInitThread.start();
		}
	}

	protected void stopInitThread() {
		if (mInitThread != null) {
			mInitThread.setListener(null);
			mInitThread.cancel();
			try {
				mInitThread.join(10000L);
			} catch (InterruptedException e) {
				// ignore
			}
			mInitThread = null;
		}
	}

	protected void startScanThread(BufferedInputStream inputStream, BufferedOutputStream outputStream, DeviceInfo deviceInfo, ObdConfig settings, VehicleProfile dataSet) {
		if (mScanThread == null) {
			mScanThread = new ObdScanner(this, mContext, inputStream, outputStream,
					deviceInfo, settings, dataSet);
			mScanThread.setListener(mScanCallback);
			mScanThread.start();
			
			// getAndSet clears each pending flag as it is applied, so a request made before
			// scanning takes effect once, on this scanner.
			if (mHasPendingTripReset.getAndSet(false)) {
				mScanThread.requestTripReset();
			}
			
			if (mHasPendingEnableSaving.getAndSet(false)) {
				mScanThread.enableSaving();
			}
		}
	}

	protected void stopScanThread() {
		if (mScanThread != null) {
			mScanThread.setListener(null);
			// Unlike the other workers, the scanner is asked to stop rather than cancelled; the
			// join has the same 10-second limit.
			mScanThread.requestStop();
			try {
				mScanThread.join(10000L);
			} catch (InterruptedException e) {
				// ignore
			}
			mScanThread = null;
		}
	}

	protected void logMessage(ConnectionState state, Message msg) {
		// OBD_DATA is left out of the debug log; every other message gets a line.
		if (msg.what != 10) {
			Logger.debug("obd-engine", messageName(msg.what) + " @ " + mState);
		}
	}

	protected String messageName(int what) {
		// Names the what codes used in handleMessage, for logging only; any other code is named
		// UNKNOWN.
		String name = "UNKNOWN";
		switch (what) {
		case 1:
			name = "CONNECT";
			break;
		case 2:
			name = "NOT_CONNECTED";
			break;
		case 3:
			name = "CONNECTED";
			break;
		case 5:
			name = "INITIALIZE";
			break;
		case 7:
			name = "INITIALIZED";
			break;
		case 6:
			name = "NOT_INITIALIZED";
			break;
		case 8:
			name = "SCAN";
			break;
		case 9:
			name = "STOP";
			break;
		case 10:
			name = "OBD_DATA";
			break;
		case 11:
			name = "IO_ERROR";
			break;
		case 4:
			name = "DISCONNECT";
			break;
		case 12:
			name = "RELEASE";
			break;
		}
		return name;
	}
}
