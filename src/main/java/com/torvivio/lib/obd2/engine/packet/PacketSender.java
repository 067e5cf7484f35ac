/*
 * Builds outgoing command packets. Each helper fixes the destination, source 0x12, data type and
 * function code, then hands them with an optional payload to sendPacket, which creates a Packet
 * and writes it to the stream. Requests carry a null payload; settings carry little-endian data.
 * Every method is static synchronized, so all callers share the class lock and writes made through
 * this class do not interleave.
 */
package com.torvivio.lib.obd2.engine.packet;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

class PacketSender {
	synchronized static void sendHandshake(OutputStream output) {
        // Only the handshake targets 0xA0 with data type 0xF0; VonInitializer sends it before
        // failing on an engine-type change.
        sendPacket(output, (byte) 0xA0, 0x12, (byte) 0xF0, 0x00, null);
	}
	
    synchronized static void requestVehicleSpec(OutputStream output) {
        // VehicleSpecReader accepts the reply with source 0x90, message id 0 and sub id 0x31, the
        // same codes this request uses.
        sendPacket(output, (byte) 0x90, 0x12, 0x00, 0x31, null);
    }

    synchronized static void sendVehicleSpec(OutputStream output, VehicleSpec spec) {
        sendPacket(output, (byte) 0x90, 0x12, 0x00, 0x30, spec.toBytes());
    }

	synchronized static void requestVersion(OutputStream output) {
        sendPacket(output, (byte) 0x90, 0x12, 0x00, 0x71, null);
	}
	
    synchronized static void sendPidSettings(OutputStream output, List<Integer> pids) {
        // Uses four bytes per PID, e.g. three PIDs make a 12-byte payload; an empty list sends a
        // zero-length array rather than null, and a null element fails on unboxing.
        ByteBuffer bb = ByteBuffer.allocate(pids.size() * 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        for (Integer pid : pids) {
            bb.putInt(pid);
        }
        sendPacket(output, (byte) 0x90, 0x12, 0x20, 0x21, bb.array());
	}
	
	synchronized static void requestPidList(OutputStream output) {
        sendPacket(output, (byte) 0x90, 0x12, 0x20, 0x20, null);
	}

    synchronized static void sendPidSelection(OutputStream output, List<Integer> pids) {
        ByteBuffer bb = ByteBuffer.allocate(pids.size() * 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        for (Integer pid : pids) {
            bb.putInt(pid);
        }
        sendPacket(output, (byte) 0x90, 0x12, 0x20, 0x31, bb.array());
    }

    synchronized static void requestPidValues(OutputStream output) {
        sendPacket(output, (byte) 0x90, 0x12, 0x20, 0x30, null);
    }

    synchronized static void requestCalibration(OutputStream output) {
        sendPacket(output, (byte) 0x90, 0x12, 0x30, 0x10, null);
    }

    synchronized static void sendTimeSetting(OutputStream output, int seconds) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(seconds);
        sendPacket(output, (byte) 0x90, 0x12, 0x30, 0x40, bb.array());
    }

    synchronized static void requestSensorMode(OutputStream output) {
        sendPacket(output, (byte) 0x90, 0x12, 0x30, 0x30, null);
    }

    synchronized static void sendReset(OutputStream output) {
        sendPacket(output, (byte) 0x90, 0x12, 0x70, 0x00, null);
    }
    
	synchronized static void sendPacket(OutputStream output, int to, int from, int dataType, int fc, byte[] payload) {
        Packet packet = new Packet(to, from, dataType, fc, payload);
        packet.write(output);
	}
}
