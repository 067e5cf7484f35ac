/*
 * Holds the OBD device's version, protocol, validation flag and VIN, and carries them across
 * Android Parcels with enums written as their names and rebuilt by valueOf.
 */
package com.torvivio.lib.obd2.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {
	public ObdVersion version = ObdVersion.V1_0;
	public ObdProtocol protocol;
	public boolean validated;
	public String vin;

	public DeviceInfo() {}

	DeviceInfo(Parcel parcel) {
		readFromParcel(parcel);
	}

	public static final Parcelable.Creator<DeviceInfo> CREATOR = new DeviceInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match readFromParcel exactly, because Parcel values are read back
		// by position.
		dest.writeString(version.toString());
		dest.writeString(protocol.toString());

		// BooleanToInt
		dest.writeInt(validated ? 1 : 0);

		dest.writeString(vin);
	}

	public void readFromParcel(Parcel in) {
		version = ObdVersion.valueOf(in.readString());
		protocol = ObdProtocol.valueOf(in.readString());

		// IntToBoolean
		validated = in.readInt() == 1;

		vin = in.readString();
	}

	@Override
	public String toString() {
		return "DeviceInfo [version=" + version + ", protocol=" + protocol + ", vin=" + vin + "]";
	}
}
