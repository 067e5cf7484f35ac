/*
 * Reads a 7-byte little-endian header: a 16-bit sequence, then five single bytes; all are signed,
 * so 0xFF becomes -1 in its int field.
 */
package com.torvivio.lib.obd2.engine.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class Header {
	int sequence;
	int status;
	int mode;
	int code;
	int unit;
	int reserved;

	static Header read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		Header info = new Header();
		info.sequence = buffer.getShort();
		info.status = buffer.get();
		info.mode = buffer.get();
		info.code = buffer.get();
		info.unit = buffer.get();
		info.reserved = buffer.get();
		return info;
	}
}
