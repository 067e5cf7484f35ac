/*
 * Reads three little-endian integers, 12 bytes in all, each divided by 1000 into x, y and z, e.g.
 * -250 becomes -0.25.
 */
package com.torvivio.lib.obd2.engine.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class Vector3 {
	float x;
	float y;
	float z;
	
	static Vector3 read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		Vector3 v = new Vector3();
		v.x = (float) buffer.getInt() / 1000;
		v.y = (float) buffer.getInt() / 1000;
		v.z = (float) buffer.getInt() / 1000;
		return v;
	}
}
