package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.parser.BufferReader;
import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TrackHeaderBox extends FullBox {

	private TrackBox track;
	private int trackId;
	private long duration;
	private int orientation;
	// 16.16 fixed point
	private long width;
	private long height;

	public TrackHeaderBox() {
		super("tkhd", 0, 0);
	}

	public TrackHeaderBox(TrackBox track, int trackId) {
		// flags: track enabled, in movie, in preview
		super("tkhd", 0, 7);

		this.track = track;
		this.trackId = trackId;

		// 92 = 12-byte full box header + 80 bytes of version 0 fields.
		this.setSize(92);
	}

	public int getWidth() {
		return (int) (width >> 16);
	}

	public int getHeight() {
		return (int) (height >> 16);
	}

	long getDuration() {
		return duration;
	}

	void setDuration(long duration) {
		this.duration = duration;
	}

	void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * The transformation matrix {a, b, u, c, d, v, x, y, w} that turns the picture clockwise by a
	 * multiple of 90 degrees.
	 */
	static void writeMatrix(BoxWriter writer, int degrees) throws IOException {
		int cos = (int) Math.round(Math.cos(Math.toRadians(degrees)));
		int sin = (int) Math.round(Math.sin(Math.toRadians(degrees)));
		int[] matrix = { cos << 16, sin << 16, 0, -sin << 16, cos << 16, 0, 0, 0, 0x40000000 };
		for (int value : matrix) {
			writer.writeUInt32(value);
		}
	}

	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.writeUInt32(0);		// creation time
		writer.writeUInt32(0);		// modification time
		writer.writeUInt32(trackId);
		writer.writeUInt32(0);
		writer.writeUInt32(duration);
		writer.writeUInt64(0);
		writer.writeUInt16(0);		// layer
		writer.writeUInt16(0);		// alternate group
		writer.writeUInt16(track.isVideo() ? 0 : 0x0100);	// volume
		writer.writeUInt16(0);
		writeMatrix(writer, orientation);
		writer.writeUInt32((long) track.getWidth() << 16);
		writer.writeUInt32((long) track.getHeight() << 16);

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}

	@Override
	public void onUpdate() {
		track.addSize(this.getSize());
	}

	/**
	 * Reads version 0 or 1 and consumes the whole payload; only the size is kept.
	 */
	public void parse(ByteBuffer buffer) {
		readFields(buffer);

		// times, track id, reserved and duration; then reserved, layer, group, volume and matrix
		BufferReader.skip(buffer, (getVersion() == 1 ? 32 : 20) + 52);
		width = BufferReader.readUInt32(buffer);
		height = BufferReader.readUInt32(buffer);
	}
}
