/*
 * Parcelable creator that rebuilds ObdConfig from a Parcel; the untyped interface methods just
 * delegate to the typed createConfig and newConfigArray.
 */
package com.torvivio.lib.obd2.engine;

import android.os.Parcel;
import android.os.Parcelable;

class ObdConfigCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return createConfig(source);
	}
	
	@Override
	public Object[] newArray(int n) {
		return newConfigArray(n);
	}
	
	public ObdConfig createConfig(Parcel source) {
		return new ObdConfig(source);
	}
	
	public ObdConfig[] newConfigArray(int n) {
		return new ObdConfig[n];
	}

}
