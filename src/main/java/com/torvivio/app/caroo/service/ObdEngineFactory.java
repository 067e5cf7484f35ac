/*
 * Builds the OBD engine from saved preferences: when a device name and address are both set, it
 * picks an engine class from the name and configures it from the car settings; otherwise it
 * returns null.
 */
package com.torvivio.app.caroo.service;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.obd2.engine.ObdConfig;
import com.torvivio.lib.obd2.engine.ObdEngine;
import com.torvivio.lib.obd2.engine.packet.VonEngine;

import java.security.InvalidParameterException;
import java.util.Locale;

public class ObdEngineFactory {
	
	public static ObdEngine createEngine(Context context, Looper looper) {
		ObdEngine engine = null;
		final AppPreferences prefs = AppPreferences.getInstance(context);
		String deviceName = prefs.getObdDeviceName();
		String deviceAddress = prefs.getObdDeviceAddress();
		// TextUtils.isEmpty is true for null as well, so either value missing yields null and no
		// config is built.
		if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(deviceAddress)) {
			ObdEngineType engineType = parseEngineType(deviceName);
			switch (engineType) {
			case ELM327:
				engine = new ObdEngine(context, looper);
				break;
			case VON:
				engine = new VonEngine(context, looper);
				break;
			default:
				throw new InvalidParameterException("unknown obd engine: " + engineType);
			}
			ObdConfig config = createEngineConfig(context);
			engine.setConfig(config);
		}

		return engine;
	}
	
	private static ObdConfig createEngineConfig(Context context) {
		ObdConfig config = new ObdConfig();
		final AppPreferences prefs = AppPreferences.getInstance(context);
		config.fuelType = prefs.getMycarFuelType();	
		config.engineDisplacement = prefs.getMycarEngineDisplacement();
		config.bluetoothControlAllowed = true;
		config.maxConnectionFailureCount = Integer.MAX_VALUE;
		config.portConnectionEnabled = true;
		// The secure-connection option turns on authentication and encryption together; otherwise
		// both keep ObdConfig's defaults.
		if (prefs.isMycarObdSecureConnection()) {
			config.authEnabled = true;
			config.encryptEnabled = true;
		}
		return config;
	}
	
	private static ObdEngineType parseEngineType(String deviceName) {
		// Locale.US keeps uppercasing independent of the device locale; for example "obd von 2"
		// becomes "OBD VON 2" and picks VON, while any name without it picks ELM327.
		if (deviceName.toUpperCase(Locale.US).contains("VON")) {
			return ObdEngineType.VON;
		} else {
			return ObdEngineType.ELM327;
		}
	}
	
}
