/*
 * Converts between four-character box types, their ISO-8859-1 bytes and big-endian ints, one byte
 * per character.
 */
package com.torvivio.lib.mp4.util;

import java.nio.charset.StandardCharsets;

/** Big-endian conversions between ints, four-character codes and bytes. */
public class ByteUtils {

	public static byte[] intToBytes(int value) {
		// 0x12345678 gives the bytes 12 34 56 78.
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	public static byte[] stringToBytes(String fourCc) {
		return fourCc.getBytes(StandardCharsets.ISO_8859_1);
	}

	public static int bytesToInt(byte[] bytes, int offset) {
		// Masking each byte stops negative bytes from sign-extending; this is the inverse of
		// intToBytes.
		return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16
				| (bytes[offset + 2] & 0xff) << 8 | bytes[offset + 3] & 0xff;
	}
}
