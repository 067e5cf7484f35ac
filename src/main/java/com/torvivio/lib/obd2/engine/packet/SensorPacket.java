/*
 * Reads 16 bytes: an integer timestamp divided by 1000, e.g. 1500 becomes 1.5, then pitch, roll
 * and yaw as little-endian floats.
 */
package com.torvivio.lib.obd2.engine.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class SensorPacket {
	float timestamp;
	float pitch;
	float roll;
	float yaw;
	
	static SensorPacket read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		SensorPacket sp = new SensorPacket();
		sp.timestamp = (float) buffer.getInt() / 1000;
		sp.pitch = buffer.getFloat();
		sp.roll = buffer.getFloat();
		sp.yaw = buffer.getFloat();
		return sp;
	}
}
