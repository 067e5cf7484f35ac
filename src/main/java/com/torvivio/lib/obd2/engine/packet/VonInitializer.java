/*
 * Runs device setup on its own thread. In up to three attempts it requests the vehicle spec,
 * rewrites it from the fuel type and displacement in config, and sends it back. Success reports
 * onInitialized; otherwise onInitializeFailed receives the failure type and message. The
 * vehicleSpec field is the hand-off slot between requestVehicleSpec and the VehicleSpecReader
 * thread.
 */
package com.torvivio.lib.obd2.engine.packet;

import android.content.Context;
import android.os.Bundle;

import com.torvivio.lib.obd2.engine.InitError;
import com.torvivio.lib.obd2.engine.ObdConfig;
import com.torvivio.lib.obd2.engine.ObdInitializer;
import com.torvivio.lib.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

public class VonInitializer extends ObdInitializer {
	private static final String TAG = "von-initializer";

	VehicleSpec vehicleSpec;

	public VonInitializer(Context context, ObdConfig config,
			BufferedInputStream input, BufferedOutputStream output,
			Bundle param) {
		super(context, config, input, output, param);
		setName("von-initializer");
	}
	
	@Override
    public void run() {
        // clear stop request
        cancelled.set(false);

        long time = System.nanoTime();
        String errorMessage = "";
        boolean result = false;
        // Stays UNKNOWN unless an IOException occurs, so three attempts that find no spec, or a
        // cancel before the first attempt, fail with UNKNOWN and an empty message.
        InitError failType = InitError.UNKNOWN;
        // Retries only on a false result; cancellation is checked before each attempt.
        for (int tryCount = 0; !cancelled.get() && tryCount < 3; tryCount++) {
            // try init
            String message = "try initialize: " + (tryCount + 1) + " / 3";
            Logger.debug(TAG, message);
            notifyMessage(message);

            try {
                result = applyVehicleSpec(requestVehicleSpec());
                if (result) {
                    errorMessage = "";
                    break;
                }
            } catch (IOException e) {
                String error = "IO Error: " + e.getMessage();
                Logger.error(TAG, error);
                notifyMessage(error);
                failType = InitError.IO_ERROR;
                errorMessage = e.getMessage();
                result = false;
                // Any IOException, including the reset thrown by applyVehicleSpec, stops retrying
                // at once.
                break;
            }
        }

		Logger.info(TAG,
				"elapsed time to initialize: "
                        + (System.nanoTime() - time) / 1000 / 1000 + "ms");

        boolean normal = false;
        String message;

        if (result) {
            normal = true;
            message = "Initialized!";
            notifyMessage(message);
        } else {
            normal = false;
            message = "Failed to initialize!";
            notifyMessage(message);
        }

        // call back
        if (normal) {
            if (listener != null) {
                listener.onInitialized(this, deviceInfo, extras);
            }
		} else {
		    if (listener != null) {
				listener.onInitializeFailed(this, failType, errorMessage, extras);
			}
		}

        Logger.debug(TAG, "Initializer :: exit!");
	}

    private boolean applyVehicleSpec(VehicleSpec vehicleSpec) throws IOException {
        Logger.debug(TAG, "@onVehicleSpec(): got vehicle info: " + vehicleSpec);
        // A null spec means no matching reply was decoded before the join timed out, so the
        // attempt fails without sending.
        if (vehicleSpec == null) {
            return false;
        }

        int oldEngineType = vehicleSpec.engineType;
        int engineType = 0;
        // Fuel types map to engine codes 1, 2 and 3; any other type returns false, so every
        // attempt fails the same way.
        switch (config.fuelType) {
            case GASOLINE:
                engineType = 1;
                break;
            case DIESEL:
                engineType = 2;
                break;

            case LPG:
                engineType = 3;
                break;

            default:
                return false;
        }

        try {
            // keeps the IOException handler reachable for the compiler
            if (false) {
                throw (IOException) null;
            }
            // Only engine type and displacement come from config; cylinder count, over-speed and
            // fuel efficiency are fixed at 4, 250 and 12.
            vehicleSpec.engineType = engineType;
            vehicleSpec.cylinderCount = 4;
            vehicleSpec.engineDisplacement = config.engineDisplacement;
            vehicleSpec.overSpeed = 250;
            vehicleSpec.fuelEfficiency = 12;
            PacketSender.sendVehicleSpec(output, vehicleSpec);

        } catch (IOException e) {
            Logger.error(TAG, "failed to send SetVehicleInfo packet");
        }

        // Compares against the value the device reported: e.g. a stored 1 with a DIESEL config
        // gives 2, so the spec is sent, a handshake follows and the thrown IOException fails
        // initialization.
        if (oldEngineType != engineType) {
            Logger.info(TAG,
                    "engine type is changed: " + config.fuelType + " -> HW Reset!");
            PacketSender.sendHandshake(output);
            throw new IOException("HW Reset...");
        }

        return true;
    }

    private VehicleSpec requestVehicleSpec() {
        vehicleSpec = null;

        // The reader starts before the request is sent, so it is already reading when the reply
        // arrives.
        Thread thread = new Thread(new VehicleSpecReader(this));
        thread.start();
        PacketSender.requestVehicleSpec(output);
        try {
            // Waits at most 5000 ms and ignores an interrupt; the field is returned as it stands,
            // null when no reply was decoded.
            thread.join(5000);
        } catch (InterruptedException ignore) {
        }
        return vehicleSpec;
    }
}
