package com.torvivio.lib.obd2.data;

/**
 * Version values for DeviceInfo, which defaults to V1_0.
 */
public enum ObdVersion {
	V1_0, V1_1, V1_2, V1_3, V1_4, V1_5;
}
