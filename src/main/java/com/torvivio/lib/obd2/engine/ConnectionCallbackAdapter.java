/*
 * Receives ObdConnector callbacks and hands them to the engine, ignoring any callback from a
 * connector other than engine.mConnectThread. Connect success and failure become CONNECTED (3) and
 * NOT_CONNECTED (2) messages, so the engine's looper thread handles them in order with other
 * messages. Bluetooth state events and log text go straight to listeners, on whichever thread made
 * the callback.
 */
package com.torvivio.lib.obd2.engine;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Message;

import com.torvivio.lib.obd2.listener.ConnectionListener;
import com.torvivio.lib.obd2.listener.LogListener;

import java.io.IOException;
import java.util.Calendar;

class ConnectionCallbackAdapter implements ConnectionCallback {
	final ObdEngine engine;

	ConnectionCallbackAdapter(ObdEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void onConnected(ObdConnector thread, BluetoothSocket socket,
			Bundle args) {
		// A socket from a connector that has been replaced or stopped has no owner, so it is
		// closed here instead of being passed on.
		if (engine.mConnectThread == thread) {
			Message msg = engine.obtainMessage(3, socket);
			// The args are copied into the message, so later changes to the caller's Bundle can't
			// alter what the engine receives.
			msg.setData(new Bundle(args));
			engine.sendMessage(msg);
		} else {
			try {
				socket.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	@Override
	public void onConnectFailed(ObdConnector thread, BluetoothDevice device,
			Bundle args) {
		if (engine.mConnectThread == thread) {
			Message msg = engine.obtainMessage(2);
			msg.setData(new Bundle(args));
			engine.sendMessage(msg);
		}
	}

	@Override
	public void onBluetoothNotOn(ObdConnector thread) {
		if (engine.mConnectThread == thread) {
			synchronized (engine.mConnectionListeners) {
				for (ConnectionListener listener : engine.mConnectionListeners) {
					listener.onConnectionStateChanged(engine,
							com.torvivio.lib.obd2.listener.ConnectionState.BT_DISABLED);
				}
			}
		}
	}

	@Override
	public void onBluetoothResetRequired(ObdConnector thread) {
		if (engine.mConnectThread == thread) {
			synchronized (engine.mConnectionListeners) {
				for (ConnectionListener listener : engine.mConnectionListeners) {
					listener.onDeviceFound(engine, engine.mConnectedDevice);
				}
			}
		}
	}

	@Override
	public void onLog(String text) {
		// Prefixes the text with a bracketed timestamp and sends it to every log listener at info
		// level.
		String time = engine.mDateFormat.format(Calendar.getInstance().getTime());
		text = "[" + time + "] " + text;
		synchronized (engine.mLogListeners) {
			for (LogListener listener : engine.mLogListeners) {
				listener.info(text);
			}
		}
	}
}
