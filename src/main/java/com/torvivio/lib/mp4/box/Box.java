/*
 * Base class for MP4 boxes. It holds an 8-byte header of a 32-bit size and a four-character type,
 * and subclasses grow the size as they add fields and children.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.util.BoxWriter;
import com.torvivio.lib.mp4.util.FourCc;

import java.io.IOException;

public abstract class Box {

	private final int headerSize;
	private final int type;

	private int size;

	public Box(String type) {
		this.headerSize = 8;
		this.type = FourCc.encode(type);
		this.size = headerSize;
	}

	protected void setSize(int size) {
		this.size = size;
	}

	protected void addSize(int size) {
		this.size += size;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Writes only the header. size must already count the whole body, because it is written first.
	 */
	public byte[] toBytes() throws IOException {
		BoxWriter writer = new BoxWriter();
		writer.writeUInt32(size);
		writer.writeUInt32(type);
		byte[] result = writer.toByteArray();
		writer.close();
		return result;
	}
	
	/**
	 * Update box information to root.
	 * 
	 */
	public void onUpdate() {
	}
}
