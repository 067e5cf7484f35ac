/*
 * Serializes a visual sample entry with fixed defaults for resolution, frame count and depth. For
 * avc1 it nests an AvcConfigBox built from the given NAL bytes, and for other names an
 * ESDescriptorBox. The constructor picks the nested box and sets the size, and toBytes writes the
 * base bytes, the fixed visual fields and then the chosen nested box.
 */
package com.torvivio.lib.mp4.sampleentry;

import com.torvivio.lib.mp4.box.ESDescriptorBox;
import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;

public class VisualSampleEntry extends SampleEntry {

	private String codingName = "avc1"; // H.264
	private int width = 720;
	private int height = 480;
	private int horizontalResolution = 0x00480000;
	private int verticalResolution = 0x00480000;
	private int frameCount = 1;
	private int depth = 0x0018;
	
	private AvcConfigBox avcConfig;
	private ESDescriptorBox genericEntry;

	public VisualSampleEntry(String codingName, byte[] sps, int width, int height) {
		super(codingName);
		int version = 0, revision = 0;
		// toBytes writes 78 fixed bytes after super.toBytes(), which is the 70 + 8 here. The extra
		// 8 brings the total to 86 before the avcC size is added.
		setSize(8 + 70 + 8);
		
		this.codingName = codingName;
		this.width = width;
		this.height = height;
		
		if(codingName.equals("avc1")) {
			// The sps argument goes to AvcConfigBox as the whole start-code stream, so it must
			// hold the PPS as well.
			avcConfig = new AvcConfigBox(sps);
			addSize(avcConfig.getSize());
		} else {
			genericEntry = new ESDescriptorBox(version, revision);
		}
	}
	
	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter boxWriter = new BoxWriter();
		
		boxWriter.write(super.toBytes());
		
		// reserved
		for(int i = 0; i < 6; i++) {
			boxWriter.writeUInt8(0);
		}
		
		boxWriter.writeUInt16(1); // data reference index
		boxWriter.writeUInt16(0); // reserved
		boxWriter.writeUInt16(0); // reserved
		for(int i=0; i<3; i++) boxWriter.writeUInt32(0L); // pre defined
		boxWriter.writeUInt16(width);
		boxWriter.writeUInt16(height);
		boxWriter.writeUInt32((long) horizontalResolution); // 72dpi
		boxWriter.writeUInt32((long) verticalResolution); // 72dpi
		boxWriter.writeUInt32(0L); // data size
		boxWriter.writeUInt16(frameCount);
		for(int i=0; i<32; i++) boxWriter.writeUInt8(0x20); // compressor name
		boxWriter.writeUInt16(depth);
		boxWriter.writeUInt16(-1); // pre defined
		
		// Must test the same name as the constructor, because only the matching nested box was
		// created.
		if( codingName.equals("avc1") ) {
			boxWriter.write(avcConfig.toBytes());
		} else {
			boxWriter.write(genericEntry.toBytes());
		}
		
		byte[] result = boxWriter.toByteArray();
		boxWriter.close();
		
		return result;
	}
	
}
