/*
 * Builds an avcC box from an Annex B byte stream holding an SPS followed by a PPS, each after a
 * 4-byte start code. parseNalUnits finds the two NAL units, copies them and reads the profile,
 * compatibility and level bytes that follow the SPS header. toBytes writes the fields in avcC
 * order after the base box bytes, and the constructor's size must match that layout.
 */
package com.torvivio.lib.mp4.sampleentry;

import com.torvivio.lib.mp4.box.Box;
import com.torvivio.lib.mp4.parser.BufferReader;
import com.torvivio.lib.mp4.util.BoxWriter;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AvcConfigBox extends Box {

	private final int configurationVersion = 1;
	private int avcProfileIndication;
	private int profileCompatibility;
	private int avcLevelIndication;
	/**
	 * All bits set: the reserved bits plus a lengthSizeMinusOne of 3, meaning 4-byte NAL length
	 * fields.
	 */
	private int lengthSizeMinusOne = 0xFF;
	private int spsCount;
	private int spsLength;
	private byte[] sps;
	private int ppsCount;
	private int ppsLength;
	private byte[] pps;
	
	public AvcConfigBox(byte[] nalUnits) {
		super("avcC");
		parseNalUnits(nalUnits);
		// 19 is the 11 fixed bytes toBytes writes after super.toBytes() plus 8, so the total grows
		// only with the SPS and PPS lengths.
		setSize(19 + (spsLength + ppsLength));
	}
	
	@Override
	public byte[] toBytes() throws IOException {
		BoxWriter boxWriter = new BoxWriter();
		
		boxWriter.write(super.toBytes());
		boxWriter.writeUInt8(configurationVersion);
		boxWriter.writeUInt8(avcProfileIndication);
		boxWriter.writeUInt8(profileCompatibility);
		boxWriter.writeUInt8(avcLevelIndication);
		boxWriter.writeUInt8(lengthSizeMinusOne);
		int reserved = 0x07;
		// Three reserved bits set above a 5-bit count, giving 0xE1 for one SPS.
		boxWriter.writeUInt8((reserved << 5) | spsCount);
		boxWriter.writeUInt16(spsLength);
		boxWriter.write(sps);
		boxWriter.writeUInt8(ppsCount);
		boxWriter.writeUInt16(ppsLength);
		boxWriter.write(pps);

		byte[] result = boxWriter.toByteArray();
		boxWriter.close();
		
		return result;
	}
	
	void parseNalUnits(byte[] nalUnits) {
		ByteBuffer buf = ByteBuffer.wrap(nalUnits);
		
		int spsPos = 0;
		int ppsPos = 0;
		
		// Each pass consumes bytes until one breaks the 0, 0, 0, 1 pattern. The && chain stops
		// reading at the first mismatch.
		while(buf.capacity() > buf.position() + 4 ) {
			// start code 00 00 00 01
			if( BufferReader.readUInt8(buf) == 0 && BufferReader.readUInt8(buf) == 0
					&& BufferReader.readUInt8(buf) == 0 && BufferReader.readUInt8(buf) == 1 ) {
				final int nextBits = BufferReader.readUInt8(buf);
				// The low 5 bits of the NAL header are the type: 7 is SPS and 8 is PPS. The saved
				// position points at the header byte itself.
				if( 0x07 == (nextBits & 0x1F) ) {
					spsPos = buf.position() - 1;
					spsCount++;
				} else if( 0x08 == (nextBits & 0x1F) ) {
					ppsPos = buf.position() - 1;
					ppsCount++;
				}
			}
			
		}
		
		if(spsPos > 0 && ppsPos > 0) {
			// The SPS ends where the PPS start code begins, and the PPS runs to the end of the
			// buffer. With the SPS header at 4, the PPS header at 18 and 22 bytes in total,
			// spsLength is 10 and ppsLength is 4.
			spsLength = (ppsPos - spsPos) - 4;
			ppsLength = buf.capacity() - ppsPos;
			
			sps = new byte[spsLength];
			pps = new byte[ppsLength];
			
			buf.position(spsPos);
			buf.get(sps);
			buf.position(ppsPos);
			buf.get(pps);
		}
		
		// Bytes 1 to 3 of the SPS, after its header, hold profile, compatibility and level.
		buf.position(spsPos + 1); // skip nal unit header
		avcProfileIndication = BufferReader.readUInt8(buf);
		profileCompatibility = BufferReader.readUInt8(buf);
		avcLevelIndication = BufferReader.readUInt8(buf);
	}

}
