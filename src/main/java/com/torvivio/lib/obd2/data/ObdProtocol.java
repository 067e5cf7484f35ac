package com.torvivio.lib.obd2.data;

/**
 * OBD-II bus protocols a DeviceInfo can carry, plus UNKNOWN.
 */
public enum ObdProtocol {
	SAE_J1850_PWM, SAE_J1850_VPW, ISO_9141_2, ISO_14230_4, ISO_15765_4_11BIT, ISO_15765_4_29BIT, SAE_J1939, UNKNOWN
}
