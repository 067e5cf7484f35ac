/*
 * Holds the vehicle settings exchanged with the device and converts them to and from a 208-byte
 * little-endian layout: markers, cylinder count, displacement, engine type, over-speed, fuel
 * efficiency, version and reserved bytes. VonInitializer reads it from a reply, edits it and sends
 * it back through PacketSender.
 */
package com.torvivio.lib.obd2.engine.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class VehicleSpec {
	byte startMarker = 0x02;

    int cylinderCount;
    int engineDisplacement;
    int engineType;
    int overSpeed;
    float fuelEfficiency;

    byte[] version = new byte[5];

    byte[] reserved = new byte[190];

	byte endMarker = 0x03;

    byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(512);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(startMarker);
        buffer.put((byte) cylinderCount);
        buffer.putInt(engineDisplacement);
        buffer.put((byte) engineType);
        buffer.put((byte) overSpeed);
        buffer.putInt(Float.floatToIntBits(fuelEfficiency));
        buffer.put(version);
        buffer.put(reserved);
        buffer.put(endMarker);
        ((Buffer) buffer).flip();
        // array() returns the whole 512-byte backing array regardless of the flip, so the 208
        // written bytes are followed by zeros.
        return buffer.array();
    }

    static VehicleSpec read(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		VehicleSpec vs = new VehicleSpec();
		vs.startMarker = buffer.get();
        vs.cylinderCount = buffer.get();
        vs.engineDisplacement = buffer.getInt();
        vs.engineType = buffer.get();
        // Only over-speed is masked to 0..255, so 250, written as 0xFA, reads back as 250, while
        // cylinder count and engine type are sign-extended.
        vs.overSpeed = buffer.get() & 0xff;
        vs.fuelEfficiency = buffer.getFloat();
		buffer.get(vs.version);
        buffer.get(vs.reserved);
		vs.endMarker = buffer.get();
		return vs;
	}
	
	@Override
	public String toString() {
		return "VehicleSpec [cylinderCount=" + cylinderCount + ", engineDisplacement="
                + engineDisplacement + ", engineType=" + engineType + ", overSpeed="
                + overSpeed + ", offcialFuelEfficiency=" + fuelEfficiency
                + ", ver=" + Arrays.toString(version) + "]";
	}
}
