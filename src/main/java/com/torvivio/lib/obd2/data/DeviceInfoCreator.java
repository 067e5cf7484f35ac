/*
 * Parcelable factory behind DeviceInfo.CREATOR that rebuilds each instance through DeviceInfo's
 * package-private Parcel constructor.
 */
package com.torvivio.lib.obd2.data;

import android.os.Parcel;
import android.os.Parcelable;

class DeviceInfoCreator implements Parcelable.Creator<DeviceInfo> {
    @Override
    public DeviceInfo createFromParcel(Parcel parcel) {
        return new DeviceInfo(parcel);
    }

    @Override
    public DeviceInfo[] newArray(int size) {
        return new DeviceInfo[size];
    }
}
