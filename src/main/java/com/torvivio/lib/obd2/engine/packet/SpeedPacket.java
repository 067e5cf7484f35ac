/*
 * Reads 12 bytes: speed is the first integer divided by 1000, e.g. 42500 gives 42.5; the next two
 * integers are discarded.
 */
package com.torvivio.lib.obd2.engine.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class SpeedPacket {
	float speed;
	
	static SpeedPacket read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		SpeedPacket packet = new SpeedPacket();
		packet.speed = (float) (buffer.getInt()) / 1000;
		buffer.getInt();
		buffer.getInt();
		return packet;
	}
}
