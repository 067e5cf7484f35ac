/*
 * Decodes a status record: a start byte, 50-byte VIN and serial fields read one byte per char, a
 * Header, then flags, length, mode and sample count, a fixed 142-byte sample area and an end byte.
 * Samples are read big-endian and everything else little-endian; the low 12 bits of length set the
 * padding after each sample.
 */
package com.torvivio.lib.obd2.engine.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class StatusPacket {
	byte startMarker = 0x02;
	
	char[] vin = new char[50];
	char[] serial = new char[50];

	Header header;

	byte flags;
	short length;
	byte mode;
	
	byte sampleCount;
	short[] samples = new short[71];
	
	byte endMarker = 0x03;
		
	static StatusPacket read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		StatusPacket packet = new StatusPacket();
		
		packet.startMarker = buffer.get();
		for (int i = 0; i < packet.vin.length; i++) {
			packet.vin[i] = (char) buffer.get();
		}
		for (int i = 0; i < packet.serial.length; i++) {
			packet.serial[i] = (char) buffer.get();
		}
		
		packet.header = Header.read(buffer);

		packet.flags = buffer.get();
		packet.length = buffer.getShort();
		packet.mode = buffer.get();
		packet.sampleCount = buffer.get();

		// read samples
        int offset = buffer.position();
		// readSamples may use more or fewer than 142 bytes, so the position is reset to offset
		// plus 142 and the end byte is always read at the same place.
		readSamples(packet, buffer);
        ((Buffer) buffer).position(offset + packet.samples.length * 2);

		packet.endMarker = buffer.get();
		
		return packet;
	}

	private static void readSamples(StatusPacket packet, ByteBuffer buffer) {
        // number of padding bytes after each sample depends on the sample format
        int sizeType = packet.length & 0xFFF;
        int skip = 0;
        if (sizeType == 0x001 || sizeType == 0x004) {
            // E.g. a length of 0x1004 masks to 0x004, so each sample takes three bytes; sizes not
            // listed keep skip at 0.
            skip = 1;
        }
        if (sizeType == 0x002 || sizeType == 0x060) {
            skip = 2;
        }
        if (sizeType == 0x003 || sizeType == 0x020 || sizeType == 0x061) {
            skip = 0;
        }
        if (sizeType == 0x040) {
            skip = 2;
        }

		buffer.order(ByteOrder.BIG_ENDIAN);
		// sampleCount is a signed byte, so values of 0x80 or more make count negative and no
		// samples are read; counts above 71 are capped.
		int count = Math.min(packet.sampleCount, packet.samples.length);
		for (int si = 0; si < count; si++) {
			packet.samples[si] = buffer.getShort();
			for (int j = 0; j < skip; j++) {
				buffer.get();
			}
		}
		buffer.order(ByteOrder.LITTLE_ENDIAN);
	}
}
