/*
 * Reads eight little-endian 32-bit integers, 32 bytes in all, into the float fields in declaration
 * order; each integer is converted by value, and the caller's buffer is left little-endian.
 */
package com.torvivio.lib.obd2.engine.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class Calibration {
	float alpha;
	float beta;
	float gamma;
	float delta;
	float epsilon;
	float zeta;
	float eta;
	float theta;

	static Calibration read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		Calibration c = new Calibration();
		c.alpha = buffer.getInt();
		c.beta = buffer.getInt();
		c.gamma = buffer.getInt();
		c.delta = buffer.getInt();
		c.epsilon = buffer.getInt();
		c.zeta = buffer.getInt();
		c.eta = buffer.getInt();
		c.theta = buffer.getInt();
		return c;
	}
}
