/*
 * Decodes the data bytes of an OBD-II response into numbers. b[0] is byte A and b[1] is byte B,
 * each read as unsigned 0..255 by the two helpers at the end, then masked, shifted or scaled as
 * each method's comment states. Every method reads b[0], and those using B also read b[1], so
 * shorter arrays throw ArrayIndexOutOfBoundsException; extra bytes are ignored.
 */
package com.torvivio.lib.obd2.pid;

public class PidDecoder {

	/*
	 * Bit encoded [A7..A0] bytes
	 */

	// A7 set
	public static boolean isMsbSet(byte[] b) {
		// A = 0x83 gives true, 0x7F gives false.
		return (unsignedA(b) & 0x80) == 0x80;
	}

	// A6 ~ A0
	public static int readA7Bits(byte[] b) {
		return unsignedA(b) & 0x7f;
	}

	// B3
	public static int readBBit3(byte[] b) {
		// B = 0x0C keeps 0x08 and shifts it down to 1.
		return (unsignedB(b) & 0x08) >> 3;
	}
	
	// A4 ~ A0
	public static int readA5Bits(byte[] b) {
		return unsignedA(b) & 0x1F;
	}
	
	// B4 ~ B0
	public static int readB5Bits(byte[] b) {
		return unsignedB(b) & 0x1F;
	}
	
	/*
	 * Simple numeric PIDs [A] [AB] bytes
	 */
	
	// [A] * 100 / 255
	public static float readAPercent(byte[] b) {
		// 0xFF maps to 100 and 0x80 to about 50.2.
		return (float) unsignedA(b) * 100f / 255f;
	}
	
	// [A] - 40
	public static int readATemp(byte[] b) {
		return unsignedA(b) - 40;
	}
	
	// ([A] - 128) * 100 / 128
	public static float readASignedPercent(byte[] b) {
		// 0x80 gives 0, 0x00 gives -100 and 0xFF about 99.2.
		return ((float) unsignedA(b) - 128f) * 100f / 128f;
	}
	
	// [A] 0..255
	public static int readAByte(byte[] b) {
		return unsignedA(b);
	}
	
	// [AB] / 4
	public static float readDoubleByteQuarter(byte[] b) {
		// A = 0x1A, B = 0xF8 gives 6904 / 4 = 1726.
		return (float) (unsignedA(b) * 256 + unsignedB(b)) / 4f;
	}
	
	// [A] 0..255
	public static int readAUnsigned(byte[] b) {
		return unsignedA(b);
	}
	
	// [A] / 2 - 64
	public static float readAOffset64(byte[] b) {
		// 0x00 gives -64, 0x80 gives 0 and 0xFF gives 63.5.
		return unsignedA(b) / 2f - 64f;
	}
	
	// [A] - 40
	public static int readATempMinus40(byte[] b) {
		return unsignedA(b) - 40;
	}
	
	// [AB] / 100
	public static float readDoubleByteDiv100(byte[] b) {
		// A = 0x30, B = 0x39 gives 12345 / 100 = 123.45.
		return (float) (unsignedA(b) * 256 + unsignedB(b)) / 100f;
	}
	
	// [A] * 100 / 255
	public static float readAPercentB(byte[] b) {
		return (float) unsignedA(b) * 100f / 255f;
	}
	
	// [A] 0..255
	public static int readARaw(byte[] b) {
		return unsignedA(b);
	}

	// [A] / 200
	public static float readAScaled200(byte[] b) {
		return (float) unsignedA(b) / 200f;
	}
	
	// ([B] - 128) * 100 / 128, 0 when [B] is 0xff
	public static float readBSignedPercent(byte[] b) {
		// B = 0xFF gives 0 instead of the roughly 99.2 the formula would yield.
		return unsignedB(b) != 0xff ? ((float) unsignedB(b) - 128f) * 100f / 128f : 0f;
	}
	
	// [A] 0..255
	public static int readAValue(byte[] b) {
		return unsignedA(b);
	}
	
	// [AB] 0..65,535
	public static int readDoubleByte(byte[] b) {
		return unsignedA(b) * 256 + unsignedB(b);
	}

	// [AB] 0..65,535
	public static int readDoubleByteAlt(byte[] b) {
		return unsignedA(b) * 256 + unsignedB(b);
	}
	
	// [AB] * 10
	public static int readDoubleByteTimes10(byte[] b) {
		// The maximum is 655350, which still fits in an int.
		return (unsignedA(b) * 256 + unsignedB(b)) * 10;
	}

	// [A] * 100 / 255
	public static float readAPercentC(byte[] b) {
		return (float) unsignedA(b) * 100f / 255f;
	}
	
	// [AB] 0..65,535
	public static int readDoubleByteRaw(byte[] b) {
		return unsignedA(b) * 256 + unsignedB(b);
	}
	
	// [A] 0..255
	public static int readAByteValue(byte[] b) {
		return unsignedA(b);
	}

	// [AB] / 1000
	public static float readDoubleByteKilo(byte[] b) {
		return (float) (unsignedA(b) * 256 + unsignedB(b)) / 1000f;
	}
	
	// [AB] * 100 / 255
	public static float readDoubleBytePercent(byte[] b) {
		// Unlike the one-byte percents this can pass 100: 0xFFFF gives 25700.
		return (float) (unsignedA(b) * 256 + unsignedB(b)) * 100f / 255f;
	}
	
	// [AB] / 32768
	public static float readDoubleByteSigned(byte[] b) {
		// 0x8000 gives 1.0 and 0xFFFF just under 2.0; the result is never negative.
		return (float) (unsignedA(b) * 256 + unsignedB(b)) / 32768f;
	}
	
	// [A] * 100 / 255
	public static float readAPercentD(byte[] b) {
		return (float) unsignedA(b) * 100f / 255f;
	}
	
	// [A] - 40
	public static int readATempAlt(byte[] b) {
		return unsignedA(b) - 40;
	}
	
	// [A] * 100 / 255
	public static float readAPercentE(byte[] b) {
		// 255 is an int literal promoted to float, so the result equals the other percent readers.
		return (float) unsignedA(b) * 100f / 255;
	}
	
	// [A] 0..255
	public static int readAByteCode(byte[] b) {
		return unsignedA(b);
	}
	
	/* 
	 * Utility
	 */
	private static final int unsignedA(byte[] b) {
		// Masking with 0xff undoes sign extension, so byte -1 becomes 255.
		return b[0] & 0xff;
	}
	
	private static final int unsignedB(byte[] b) {
		return b[1] & 0xff;
	}

}
