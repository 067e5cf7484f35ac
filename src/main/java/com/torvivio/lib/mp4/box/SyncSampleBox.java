/*
 * Builds and reads the stss list of key frame numbers, and only video sample tables create one.
 * SampleTableBox passes the running sample count after each key frame, so the numbers ascend from
 * 1. Each number adds 4 bytes to the size at once, so onUpdate only passes the finished size up to
 * the sample table.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.parser.BufferReader;
import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The 1-based numbers of the key frames.
 */
public class SyncSampleBox extends FullBox {

	private SampleTableBox sampleTable;
	private List<Long> syncSamples = new ArrayList<Long>();

	public SyncSampleBox() {
		super("stss", 0, 0);
	}

	/**
	 * 16 = 12-byte full box header + 4-byte entry count. Each entry adds 4.
	 */
	public SyncSampleBox(SampleTableBox sampleTable) {
		super("stss", 0, 0);
		this.sampleTable = sampleTable;
		this.addSize(4);
	}

	public List<Long> getSyncSamples() {
		return syncSamples;
	}

	/**
	 * The number is the sample count just after the frame was added. Key frames at the first and
	 * the thirtieth sample give 1 and 30.
	 */
	void addSyncSample(long sampleNumber) {
		syncSamples.add(sampleNumber);
		this.addSize(4);
	}

	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.writeUInt32(syncSamples.size());
		for (Long sample : syncSamples) {
			writer.writeUInt32(sample);
		}

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}

	@Override
	public void onUpdate() {
		sampleTable.addSize(this.getSize());
	}

	public void parse(ByteBuffer buffer) {
		readFields(buffer);

		int entryCount = (int) BufferReader.readUInt32(buffer);
		for (int i = 0; i < entryCount; i++) {
			syncSamples.add(BufferReader.readUInt32(buffer));
		}
	}
}
