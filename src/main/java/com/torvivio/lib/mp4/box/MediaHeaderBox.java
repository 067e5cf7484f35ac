/*
 * Media header box ("mdhd") that holds a track's timescale and duration. It is written in the
 * 32-bit layout with zero times and language, and parse can read either layout.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.parser.BufferReader;
import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaHeaderBox extends FullBox {

	private long creationTime = 0;
	private long modificationTime = 0;
	private long timescale;
	private int duration;
	private int language = 0;
	private int quality = 0;

	private MediaBox mediaBox;

	public MediaHeaderBox() {
		super("mdhd", 0, 0);
	}

	public MediaHeaderBox(MediaBox mediaBox, int mediaTimescale) {
		super("mdhd", 0, 0);

		this.mediaBox = mediaBox;
		this.timescale = mediaTimescale;

		// 32 = 12-byte header + four 4-byte fields + two 2-byte fields.
		this.setSize(32);
	}

	public long getTimescale() {
		return this.timescale;
	}

	@Override
	public byte[] toBytes() throws IOException {

		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.writeUInt32(creationTime);
		writer.writeUInt32(modificationTime);
		writer.writeUInt32(timescale);
		// Duration is counted in units of the timescale; for example, 90 seconds at a timescale of
		// 1000 is 90000.
		writer.writeUInt32(duration);
		writer.writeUInt16(language);
		writer.writeUInt16(quality);

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}

	@Override
	public void onUpdate() {

		if (mediaBox != null) {
			mediaBox.addSize(this.getSize());
		}
	}

	protected void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return this.duration;
	}

	public void parse(ByteBuffer buffer) {
		// The version/flags word is read only to pick the field layout; it is not stored, so
		// getVersion() keeps the value set at construction.
		long versionAndFlags = BufferReader.readUInt32(buffer);
		int version = (int) (versionAndFlags >>> 24);

		// Version 1 widens creation time, modification time and duration to 64 bits. The duration
		// is then cut to an int.
		if (version != 1) {
			creationTime = BufferReader.readUInt32(buffer);
			modificationTime = BufferReader.readUInt32(buffer);
			timescale = BufferReader.readUInt32(buffer);
			duration = (int) BufferReader.readUInt32(buffer);
		} else {
			creationTime = buffer.getLong();
			modificationTime = buffer.getLong();
			timescale = BufferReader.readUInt32(buffer);
			duration = (int) buffer.getLong();
		}

		language = BufferReader.readUInt16(buffer);
		// The 16-bit field after language is skipped, so quality keeps its earlier value.
		BufferReader.readUInt16(buffer);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		return sb.toString();
	}
}
