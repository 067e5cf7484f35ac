/*
 * Box with an extra version byte and 24-bit flags. The constructor adds 4 bytes, so every full box
 * starts at 12.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.parser.BufferReader;
import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;
import java.nio.ByteBuffer;

public class FullBox extends Box {

	private int version;
	private int flags;

	public FullBox(String type, int version, int flags) {
		super(type);

		this.version = version;
		this.flags = flags;

		this.addSize(4);
	}

	@Override
	public byte[] toBytes() throws IOException {

		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.writeUInt8(version);
		writer.writeUInt24(flags);

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}

	protected int getVersion() {
		return version;
	}

	/**
	 * Used by the parse methods to consume the 4-byte version/flags word, replacing the
	 * constructor values. It leaves size unchanged.
	 */
	protected void readFields(ByteBuffer buffer) {
		version = BufferReader.readUInt8(buffer);
		flags = BufferReader.readUInt24(buffer);
	}
}
