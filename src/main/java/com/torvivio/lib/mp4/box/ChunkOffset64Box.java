/*
 * Holds a 64-bit chunk offset table ("co64") that parse reads in. toBytes writes it back as the
 * entry count followed by one 8-byte offset per chunk.
 */
package com.torvivio.lib.mp4.box;

import com.torvivio.lib.mp4.parser.BufferReader;
import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ChunkOffset64Box extends FullBox {

	private SampleTableBox sampleTable;
	private List<Long> chunkOffsets;
	
	public ChunkOffset64Box() {
		super("co64", 0, 0);
	}
	
	public List<Long> getChunkOffsets() {
		return this.chunkOffsets;
	}
	
	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter writer = new BoxWriter();
		writer.write(super.toBytes());
		writer.writeUInt32(chunkOffsets.size());
		
		for (Long entry : chunkOffsets) {
			writer.writeUInt64(entry.longValue());
		}
		
		byte[] result = writer.toByteArray();
		writer.close();
		
		return result;
	}
	
	@Override
	public void onUpdate() {
		if (sampleTable != null) {
			sampleTable.addSize(getSize());
		}			
	}
	
	/**
	 * Reads the version and flags, the entry count, and then that many 64-bit offsets. toBytes
	 * depends on this having run, because chunkOffsets is null until it does.
	 */
	public void parse(ByteBuffer buffer) {
		readFields(buffer);
		
		int entryCount = (int)BufferReader.readUInt32(buffer);
		chunkOffsets = new ArrayList<Long>();
		
		for (int i = 0; i < entryCount; i++) {
			chunkOffsets.add(BufferReader.readUInt64(buffer));
		}		
	}
}
