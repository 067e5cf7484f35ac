/*
 * Mutable set of OBD session settings. It is passed between processes as a Parcelable and
 * duplicated with copy() or clone(). writeToParcel and readFromParcel move all seventeen fields in
 * one fixed order, and copyFrom and toString list the same fields. A new field must therefore be
 * added to all four methods to survive a parcel round trip or a copy. ObdConnector reads the
 * connection flags, and ConnectTimeoutTask reads bluetoothControlAllowed.
 */
package com.torvivio.lib.obd2.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvivio.lib.obd2.pid.FuelType;

/**
 * OBD configuration
 */
public final class ObdConfig implements android.os.Parcelable, Cloneable {
	public String carId = null;
	public FuelType fuelType = FuelType.GASOLINE;
	public int engineDisplacement = 1600;
	public int volumetricEfficiency = 75;
	public int initialOdo = -1;
	/**
	 * Each flag enables one fallback in ObdConnector.run, tried only after the standard socket
	 * fails. The first is a reflectively built RFCOMM socket with the SPP UUID; the second is one
	 * on a queried channel, or channel 1.
	 */
	public boolean uuidConnectionEnabled = false;
	public boolean portConnectionEnabled = false;
	/**
	 * When true, ObdConnector opens a secure socket. When false it opens an insecure one, and
	 * before GINGERBREAD_MR1 that leaves no socket, so the standard attempt fails.
	 */
	public boolean authEnabled = false;
	public boolean encryptEnabled = false;
	/**
	 * Guards all timeout handling in ConnectTimeoutTask other than setting the timed-out flag.
	 */
	public boolean bluetoothControlAllowed = false;
	public boolean at2Enabled = false;
	public String customInit = null;
	public boolean checkProtocol = false;
	public int maxConnectionFailureCount = 5;
	public float speedCorrection = 1.0f;
	public boolean locationEnabled = false;
	public boolean debugModeEnabled = false;

	@Override
	public Object clone() {
		return copy();
	}

	public ObdConfig() {}

	ObdConfig(Parcel parcel) {
		readFromParcel(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel carries no field names, so this order must match readFromParcel exactly.
		dest.writeString(carId);
		// fuelType must be non-null here. It is written with toString and read back through
		// FuelType.fromName, so those two must agree on the text.
		dest.writeString(fuelType.toString());
		dest.writeInt(engineDisplacement);
		dest.writeInt(volumetricEfficiency);
		dest.writeInt(initialOdo);
		dest.writeInt(uuidConnectionEnabled ? 1 : 0);
		dest.writeInt(portConnectionEnabled ? 1 : 0);
		dest.writeInt(authEnabled ? 1 : 0);
		dest.writeInt(encryptEnabled ? 1 : 0);
		dest.writeInt(bluetoothControlAllowed ? 1 : 0);
		dest.writeInt(at2Enabled ? 1 : 0);
		dest.writeString(customInit);
		dest.writeInt(checkProtocol ? 1 : 0);
		dest.writeInt(maxConnectionFailureCount);
		dest.writeFloat(speedCorrection);
		dest.writeInt(locationEnabled ? 1 : 0);
		dest.writeInt(debugModeEnabled ? 1 : 0);
	}

	public void readFromParcel(Parcel source) {
		carId = source.readString();
		fuelType = FuelType.fromName(source.readString());
		engineDisplacement = source.readInt();
		volumetricEfficiency = source.readInt();
		initialOdo = source.readInt();
		// Booleans travel as 1 or 0, and any value other than 1 reads back as false.
		uuidConnectionEnabled = source.readInt() == 1;
		portConnectionEnabled = source.readInt() == 1;
		authEnabled = source.readInt() == 1;
		encryptEnabled = source.readInt() == 1;
		bluetoothControlAllowed = source.readInt() == 1;
		at2Enabled = source.readInt() == 1;
		customInit = source.readString();
		checkProtocol = source.readInt() == 1;
		maxConnectionFailureCount = source.readInt();
		speedCorrection = source.readFloat();
		locationEnabled = source.readInt() == 1;
		debugModeEnabled = source.readInt() == 1;
	}

	/**
	 * Copies fields one by one, so carId, fuelType and customInit refer to the same objects as in
	 * src.
	 */
	public void copyFrom(ObdConfig src) {
		carId = src.carId;
		fuelType = src.fuelType;
		engineDisplacement = src.engineDisplacement;
		volumetricEfficiency = src.volumetricEfficiency;
		initialOdo = src.initialOdo;
		uuidConnectionEnabled = src.uuidConnectionEnabled;
		portConnectionEnabled = src.portConnectionEnabled;
		authEnabled = src.authEnabled;
		encryptEnabled = src.encryptEnabled;
		bluetoothControlAllowed = src.bluetoothControlAllowed;
		at2Enabled = src.at2Enabled;
		customInit = src.customInit;
		checkProtocol = src.checkProtocol;
		maxConnectionFailureCount = src.maxConnectionFailureCount;
		speedCorrection = src.speedCorrection;
		locationEnabled = src.locationEnabled;
		debugModeEnabled = src.debugModeEnabled;
	}

	public ObdConfig copy() {
		ObdConfig config = new ObdConfig();
		config.copyFrom(this);
		return config;
	}

	@Override
	public String toString() {
		return "ObdConfig [carId=" + carId + ", fuelType=" + fuelType + ", engineDisplacement=" + engineDisplacement
				+ ", volumetricEfficiency=" + volumetricEfficiency + ", initialOdo=" + initialOdo
				+ ", uuidConnectionEnabled=" + uuidConnectionEnabled + ", portConnectionEnabled="
				+ portConnectionEnabled + ", authEnabled=" + authEnabled + ", encryptEnabled=" + encryptEnabled
				+ ", bluetoothControlAllowed=" + bluetoothControlAllowed + ", at2Enabled=" + at2Enabled
				+ ", customInit=" + customInit + ", checkProtocol=" + checkProtocol + ", maxConnectionFailureCount="
				+ maxConnectionFailureCount + ", speedCorrection=" + speedCorrection
				+ ", locationEnabled=" + locationEnabled + ", debugModeEnabled=" + debugModeEnabled + "]";
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ObdConfig> CREATOR = new ObdConfigCreator();
}
