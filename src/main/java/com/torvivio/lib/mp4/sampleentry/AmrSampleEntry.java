/*
 * Produces an AMR audio sample entry by appending a fixed byte table to the bytes of the base
 * SampleEntry. The size set in the constructor counts 8 bytes plus that table, so toBytes must
 * write the table unchanged.
 */
package com.torvivio.lib.mp4.sampleentry;

import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;

public class AmrSampleEntry extends SampleEntry {
	
	// audio sample entry fields followed by the damr box
	private final byte[] damrConfig = new byte[] {
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x01, 0x00, 0x10, 0x00, 0x00, 0x00, 0x00,
			0x1F, 0x40, 0x00, 0x00,
			// damr box
			0x00, 0x00, 0x00, 0x11,
			0x64, 0x61, 0x6D, 0x72, 0x00, 0x00, 0x00, 0x00,
			0x00, (byte) 0x83, (byte) 0xFF, 0x00, 0x01
	};

	public AmrSampleEntry(String codingName) {
		super(codingName);
		// The table is 45 bytes long, so the size is 53.
		setSize(8 + damrConfig.length);
	}
	
	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter boxWriter = new BoxWriter();
		
		boxWriter.write(super.toBytes());
		boxWriter.write(damrConfig);
		
		byte[] result = boxWriter.toByteArray();
		boxWriter.close();
		
		return result;
	}

}
