package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.parser.BufferReader;
import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sample sizes: one size for all samples, or (sample size 0) a table of them.
 */
public class SampleSizeBox extends FullBox {

	private SampleTableBox sampleTable;
	private int sampleSize = 0;
	private int sampleCount = 0;
	private List<Long> sampleSizes = new ArrayList<Long>();

	public SampleSizeBox() {
		super("stsz", 0, 0);
	}

	/**
	 * 20 = 12-byte full box header + sample size + sample count. Each table entry adds 4.
	 */
	public SampleSizeBox(SampleTableBox sampleTable) {
		super("stsz", 0, 0);
		this.sampleTable = sampleTable;
		this.addSize(8);
	}

	public int getSampleSize() {
		return sampleSize;
	}

	public int getSampleCount() {
		return sampleCount;
	}

	public List<Long> getSampleSizes() {
		return sampleSizes;
	}

	void addSamples(int size, int count) {
		for (int i = 0; i < count; i++) {
			sampleSizes.add((long) size);
		}
		sampleCount += count;
	}

	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.writeUInt32(sampleSize);
		writer.writeUInt32(sampleCount);
		if (sampleSize == 0) {
			for (Long size : sampleSizes) {
				writer.writeUInt32(size);
			}
		}

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}

	/**
	 * Audio samples of one size are written as that size alone; video keeps its table.
	 */
	@Override
	public void onUpdate() {
		if (!sampleTable.getTrack().isVideo() && sampleCount > 0
				&& Collections.frequency(sampleSizes, sampleSizes.get(0)) == sampleCount) {
			sampleSize = sampleSizes.get(0).intValue();
		} else {
			this.addSize(4 * sampleCount);
		}
		sampleTable.addSize(this.getSize());
	}

	public void parse(ByteBuffer buffer) {
		readFields(buffer);

		sampleSize = (int) BufferReader.readUInt32(buffer);
		sampleCount = (int) BufferReader.readUInt32(buffer);
		if (sampleSize == 0) {
			for (int i = 0; i < sampleCount; i++) {
				sampleSizes.add(BufferReader.readUInt32(buffer));
			}
		}
	}
}
