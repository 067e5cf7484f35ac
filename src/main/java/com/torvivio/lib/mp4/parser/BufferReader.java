/*
 * Static helpers that each consume a fixed number of bytes at the buffer's position and mask them
 * into unsigned values. They assume the buffer is big-endian, which is the ByteBuffer default. The
 * parse methods of the boxes call them in field order.
 */
package com.torvivio.lib.mp4.parser;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads big-endian unsigned fields from a box payload, advancing the buffer's position.
 */
public class BufferReader {

	public static int readUInt8(ByteBuffer buffer) {
		return buffer.get() & 0xff;
	}

	public static int readUInt16(ByteBuffer buffer) {
		return buffer.getShort() & 0xffff;
	}

	public static int readUInt24(ByteBuffer buffer) {
		// One byte, then two: the bytes 01 02 03 give 0x010203.
		return readUInt8(buffer) << 16 | readUInt16(buffer);
	}

	public static long readUInt32(ByteBuffer buffer) {
		return buffer.getInt() & 0xffffffffL;
	}

	public static long readUInt64(ByteBuffer buffer) {
		// There is no mask, so a value with its top bit set comes back negative.
		return buffer.getLong();
	}

	public static String readFourCc(ByteBuffer buffer) {
		return readString(buffer, 4);
	}

	/** The box type; the same as readFourCc. */
	public static String readType(ByteBuffer buffer) {
		return readFourCc(buffer);
	}

	public static String readString(ByteBuffer buffer, int length) {
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	public static void skip(ByteBuffer buffer, int length) {
		// Moving past the limit makes position() throw IllegalArgumentException.
		buffer.position(buffer.position() + length);
	}
}
