/*
 * Relays ObdInitializer results to the engine, but only when they come from the engine's current
 * initializer. Success and failure become INITIALIZED (7) and NOT_INITIALIZED (6) messages, which
 * the engine's looper thread handles. Text messages go straight to log listeners as timestamped
 * warnings.
 */
package com.torvivio.lib.obd2.engine;

import android.os.Bundle;
import android.os.Message;

import com.torvivio.lib.obd2.data.DeviceInfo;
import com.torvivio.lib.obd2.listener.LogListener;

import java.util.Calendar;

class InitCallbackAdapter implements InitializerListener {
	final ObdEngine engine;

	InitCallbackAdapter(ObdEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void onInitializeFailed(ObdInitializer thread, InitError errorCode,
			String reason, Bundle args) {
		if (engine.mInitThread == thread) {
			Message msg = engine.obtainMessage(6);
			// The error code travels as its enum name, together with the reason string, in a copy
			// of the caller's args; handleNotInitialized rebuilds the enum with valueOf.
			Bundle _args = new Bundle(new Bundle(args));
			_args.putString("errorCode", errorCode.name());
			_args.putString("reason", reason);
			msg.setData(_args);
			engine.sendMessage(msg);
		}
	}

	@Override
	public void onInitialized(ObdInitializer thread, DeviceInfo deviceInfo,
			Bundle args) {
		if (engine.mInitThread == thread) {
			Message msg = engine.obtainMessage(7, deviceInfo);
			msg.setData(new Bundle(args));
			engine.sendMessage(msg);
		}
	}

	@Override
	public void onMessage(String text) {
		String time = engine.mDateFormat.format(Calendar.getInstance().getTime());
		text = "[" + time + "] " + text;
		synchronized (engine.mLogListeners) {
			for (LogListener listener : engine.mLogListeners) {
				listener.warn(text);
			}
		}
	}
}
