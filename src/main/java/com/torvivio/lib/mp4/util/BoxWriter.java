package com.torvivio.lib.mp4.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Collects box fields in big-endian order; each writeUIntN keeps the low N bits of its value.
 */
public class BoxWriter extends DataOutputStream {

	public BoxWriter() {
		super(new ByteArrayOutputStream());
	}

	public void writeUInt8(int value) throws IOException {
		writeByte(value);
	}

	public void writeUInt16(int value) throws IOException {
		writeShort(value);
	}

	public void writeUInt24(int value) throws IOException {
		writeByte(value >> 16);
		writeShort(value);
	}

	public void writeUInt32(long value) throws IOException {
		writeInt((int) value);
	}

	public void writeUInt64(long value) throws IOException {
		writeLong(value);
	}

	public byte[] toByteArray() {
		return ((ByteArrayOutputStream) out).toByteArray();
	}
}
