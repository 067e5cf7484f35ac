/*
 * Builds the stsc table while samples are written, and reads one back. SampleTableBox calls
 * addChunk when a chunk starts and addSamples for each sample put in it. The open chunk's count is
 * held as pending and becomes an entry only when the next chunk starts or onUpdate closes the last
 * one, which must happen before the size goes to the sample table. Consecutive chunks with equal
 * sample counts share one entry.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.parser.BufferReader;
import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SampleToChunkBox extends FullBox {

	private SampleTableBox sampleTable;
	private List<StscEntry> entries = new ArrayList<StscEntry>();

	/**
	 * chunkCount is the 1-based number of the open chunk, and pendingSamples is how many samples
	 * it holds so far.
	 */
	private int chunkCount = 0;
	private int pendingSamples = 0;

	public SampleToChunkBox() {
		super("stsc", 0, 0);
	}

	/**
	 * 16 = 12-byte full box header + 4-byte entry count. Each entry adds 12.
	 */
	public SampleToChunkBox(SampleTableBox sampleTable) {
		super("stsc", 0, 0);
		this.sampleTable = sampleTable;
		this.addSize(4);
	}

	public List<StscEntry> getEntries() {
		return entries;
	}

	/** Starts the next chunk; the samples added from now on belong to it. */
	void addChunk() {
		// Committing before the increment gives the entry the number of the chunk that just
		// closed. For example, chunk 1 with 3 samples becomes {1, 3, 1}, and then chunkCount is 2.
		commitChunk();
		chunkCount++;
	}

	void addSamples(int count) {
		pendingSamples += count;
	}

	// A new entry only where the number of samples per chunk changes.
	private void commitChunk() {
		if (pendingSamples > 0) {
			// Chunks holding 3, 3 and 2 samples give the entries {1, 3} and {3, 2}.
			if (entries.isEmpty() || entries.get(entries.size() - 1).getSamplesPerChunk() != pendingSamples) {
				// Index 1 refers to the single stsd entry.
				entries.add(new StscEntry(chunkCount, pendingSamples, 1));
				this.addSize(12);
			}
			pendingSamples = 0;
		}
	}

	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.writeUInt32(entries.size());
		for (StscEntry entry : entries) {
			writer.writeUInt32(entry.getFirstChunk());
			writer.writeUInt32(entry.getSamplesPerChunk());
			writer.writeUInt32(entry.getSampleDescriptionIndex());
		}

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}

	@Override
	public void onUpdate() {
		// Commits the last chunk, whose samples would otherwise be missing from the table.
		commitChunk();
		sampleTable.addSize(this.getSize());
	}

	public void parse(ByteBuffer buffer) {
		readFields(buffer);

		int entryCount = (int) BufferReader.readUInt32(buffer);
		for (int i = 0; i < entryCount; i++) {
			entries.add(new StscEntry(BufferReader.readUInt32(buffer), BufferReader.readUInt32(buffer),
					BufferReader.readUInt32(buffer)));
		}
	}
}
