/*
 * Decodes a GPS record from a little-endian buffer: a start byte, a Header, latitude and longitude
 * as doubles, a 20-byte payload, then a checksum and an end byte, 46 bytes in all.
 */
package com.torvivio.lib.obd2.engine.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class GpsPacket {
	byte startMarker = 0x02;

	Header info;

	double latitude;
	double longitude;

	byte[] payload = new byte[20];

	byte checksum;

	byte endMarker = 0x03;

	static GpsPacket read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		GpsPacket packet = new GpsPacket();
		packet.startMarker = buffer.get();
		packet.info = Header.read(buffer);
		packet.latitude = buffer.getDouble();
		packet.longitude = buffer.getDouble();
		buffer.get(packet.payload);
		packet.checksum = buffer.get();
		packet.endMarker = buffer.get();
		return packet;
	}
}
