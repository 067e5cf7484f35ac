/*
 * Builds and reads the mvhd box. The writing constructor ties it to its MovieBox and fixes its
 * size at 108 bytes. MovieBox.finish sets the duration and next track id, then onUpdate adds that
 * fixed size to the moov total. toBytes writes version 0 fields with zero times, rate and volume
 * of 1.0 and an unrotated matrix, and parse fills the timescale and duration from a box that was
 * read.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.parser.BufferReader;
import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MovieHeaderBox extends FullBox {

	private MovieBox movie;
	private long timescale;
	private long duration;
	private int nextTrackId;

	public MovieHeaderBox() {
		super("mvhd", 0, 0);
	}

	public MovieHeaderBox(MovieBox movie, int timescale) {
		super("mvhd", 0, 0);

		this.movie = movie;
		this.timescale = timescale;

		// 108 = 12-byte full box header + 96 bytes of version 0 fields.
		this.setSize(108);
	}

	public long getTimescale() {
		return this.timescale;
	}

	public long getDuration() {
		return this.duration;
	}

	void setDuration(long duration) {
		this.duration = duration;
	}

	void setNextTrackId(int nextTrackId) {
		this.nextTrackId = nextTrackId;
	}

	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.writeUInt32(0);			// creation time
		writer.writeUInt32(0);			// modification time
		writer.writeUInt32(timescale);
		// writeUInt32 keeps only the low 32 bits of the long duration.
		writer.writeUInt32(duration);
		writer.writeUInt32(0x00010000);	// rate 1.0
		writer.writeUInt16(0x0100);		// volume 1.0
		writer.writeUInt16(0);
		writer.writeUInt64(0);
		// Zero degrees gives cos 1 and sin 0, so this is the identity matrix.
		TrackHeaderBox.writeMatrix(writer, 0);
		for (int i = 0; i < 6; i++) {
			writer.writeUInt32(0);		// pre defined
		}
		// finish sets this to the track count plus one, so two tracks give 3.
		writer.writeUInt32(nextTrackId);

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}

	@Override
	public void onUpdate() {
		// Needs the constructor that takes a MovieBox; the no-argument constructor leaves movie
		// null.
		movie.addSize(this.getSize());
	}

	/**
	 * Reads version 0 (32-bit) or version 1 (64-bit) times and consumes the whole payload.
	 */
	public void parse(ByteBuffer buffer) {
		readFields(buffer);

		if (getVersion() == 1) {
			// Version 1 holds two 64-bit times.
			BufferReader.skip(buffer, 16);
			timescale = BufferReader.readUInt32(buffer);
			duration = BufferReader.readUInt64(buffer);
		} else {
			// Version 0 holds two 32-bit times.
			BufferReader.skip(buffer, 8);
			timescale = BufferReader.readUInt32(buffer);
			duration = BufferReader.readUInt32(buffer);
		}
		// rate, volume, reserved, matrix, pre defined and next track id
		BufferReader.skip(buffer, 80);
	}
}
