package com.torvivio.lib.mp4.util;

/**
 * A box type such as "moov" as the big-endian int of its four characters.
 */
public class FourCc {

	public static int encode(String type) {
		return ByteUtils.bytesToInt(ByteUtils.stringToBytes(type), 0);
	}
}
