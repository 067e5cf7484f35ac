/*
 * Builds and reads the stts table, a run-length list of sample durations. SampleTableBox adds each
 * video sample's delta once the next timestamp arrives, and the last one in its own onUpdate. It
 * adds audio frames in groups that share one delta. A run with the same delta is extended rather
 * than repeated, so the entry count, and with it the size, grows only when the delta changes.
 * getDuration sums count times delta over all runs.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.parser.BufferReader;
import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TimeToSampleBox extends FullBox {

	private SampleTableBox sampleTable;
	private List<SttsEntry> entries = new ArrayList<SttsEntry>();

	public TimeToSampleBox() {
		super("stts", 0, 0);
	}

	/**
	 * 16 = 12-byte full box header + 4-byte entry count. Each entry adds 8.
	 */
	public TimeToSampleBox(SampleTableBox sampleTable) {
		super("stts", 0, 0);
		this.sampleTable = sampleTable;
		this.addSize(4);
	}

	public List<SttsEntry> getEntries() {
		return entries;
	}

	/** Extends the last entry when its delta is the same. */
	void addSamples(int count, long delta) {
		// Only the last entry is compared, so deltas 40, 40, 33, 40 give three entries: {2, 40},
		// {1, 33}, {1, 40}.
		SttsEntry last = entries.isEmpty() ? null : entries.get(entries.size() - 1);
		if (last != null && last.getSampleDelta() == delta) {
			last.addSamples(count);
		} else {
			entries.add(new SttsEntry(count, delta));
			this.addSize(8);
		}
	}

	long getDuration() {
		long duration = 0;
		for (SttsEntry entry : entries) {
			// The int count is widened to long before it is multiplied. For example, 500 frames of
			// delta 160 add 80000.
			duration += entry.getSampleCount() * entry.getSampleDelta();
		}
		return duration;
	}

	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.writeUInt32(entries.size());
		for (SttsEntry entry : entries) {
			writer.writeUInt32(entry.getSampleCount());
			writer.writeUInt32(entry.getSampleDelta());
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
			entries.add(new SttsEntry((int) BufferReader.readUInt32(buffer), BufferReader.readUInt32(buffer)));
		}
	}
}
