/*
 * Builds or parses a 32-bit chunk offset table ("stco"): an entry count followed by one 4-byte
 * offset per chunk. The size is kept in step as offsets are added, and onUpdate folds it into the
 * sample table.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.parser.BufferReader;
import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ChunkOffsetBox extends FullBox {

	private SampleTableBox sampleTable;
	private List<Long> chunkOffsets;
	
	public ChunkOffsetBox() {
		super("stco", 0, 0);
	}
	
	/**
	 * Starts at 16 bytes: the 12-byte header plus the 4-byte entry count. After three addOffset
	 * calls the size is 16 + 3*4 = 28.
	 */
	public ChunkOffsetBox(SampleTableBox sampleTable) {
		super("stco", 0, 0);
		this.sampleTable = sampleTable;
		
		chunkOffsets = new ArrayList<Long>();
		this.addSize(4);
	}

	public List<Long> getChunkOffsets() {
		return this.chunkOffsets;
	}
	
	@Override
	public byte[] toBytes() throws IOException {

		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.writeUInt32(chunkOffsets.size());

		for (Long offset : chunkOffsets) {
			// Each offset is written in 4 bytes, so every offset must fit in 32 bits.
			writer.writeUInt32(offset.longValue());
		}

		byte[] result = writer.toByteArray();
		writer.close();

		return result;
	}
	
	@Override
	public void onUpdate() {
		if (sampleTable != null) {
			sampleTable.addSize(this.getSize());		
		}
	}
	
	public void addOffset(long offset) {
		chunkOffsets.add(new Long(offset));
		this.addSize(4);
	}
	
	public void parse(ByteBuffer buffer) {
		readFields(buffer);
		
		int entryCount = (int)BufferReader.readUInt32(buffer);
		chunkOffsets = new ArrayList<Long>();

		for (int i = 0; i < entryCount; i++) {
			chunkOffsets.add(BufferReader.readUInt32(buffer));
		}
	}
}
