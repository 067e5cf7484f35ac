package com.torvivio.lib.obd2.engine.packet;

import com.torvivio.stubs.obd.SimulatedAdapter;
import com.torvivio.stubs.obd.SimulatedCar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Stand-in (stubs/): a VON adapter (address 0x90) speaking the packet protocol with the app
 * (0x12). It answers the app's requests and, once the app has chosen them, streams sensor values
 * and driving data from the simulated car every 200 ms until the link closes. It frames its packets with the app's own
 * Packet class, so it lives in that package.
 */
public class VonAdapter extends SimulatedAdapter {
	private static final int RPM = 0x0C00, VSS = 0x0D00, ECT = 0x0500, FLI = 0x2F00;
	/** the one driving field it has: battery voltage, in the SpeedPacket slot */
	private static final int DRIVING_VOLTAGE = 0x0002;

	private VehicleSpec spec = new VehicleSpec();
	private final ArrayList<Integer> selected = new ArrayList<Integer>();
	private boolean sensorsOn;
	private int drivingMask;
	private long nextStream;

	public VonAdapter(SimulatedCar car) {
		super(car);
		spec.engineType = 1;
		spec.cylinderCount = 4;
		spec.engineDisplacement = 1600;
	}

	@Override
	protected boolean poll() throws IOException {
		if (fromApp.available() > 0) {
			Packet packet = Packet.read(fromApp);
			if (packet != null) {
				handle(packet.getMessageId() & 0xff, packet.getSubId() & 0xff, packet.getData());
			}
			return true;
		}
		if ((sensorsOn || drivingMask != 0) && System.currentTimeMillis() >= nextStream) {
			nextStream = System.currentTimeMillis() + 200;
			if (drivingMask != 0) {
				sendDrivingData();
			}
			if (sensorsOn) {
				sendSensorValues(0x31);
			}
			return true;
		}
		return false;
	}

	private void handle(int messageId, int subId, byte[] data) throws IOException {
		switch (messageId << 8 | subId) {
		case 0x0031: // vehicle spec request
			reply(0x00, 0x31, spec.toBytes());
			break;
		case 0x0030: // vehicle spec from the app
			spec = VehicleSpec.read(ByteBuffer.wrap(data));
			break;
		case 0xF000: // handshake: hardware reset
			sensorsOn = false;
			drivingMask = 0;
			selected.clear();
			break;
		case 0x0071: // version request, answered with the odometer in metres
			ByteBuffer gps = buffer(46).put((byte) 0x02).put(new byte[7]);
			gps.putDouble(car.odometerKm() * 1000).putDouble(0).put(new byte[20]).put((byte) 0).put((byte) 0x03);
			reply(0x00, 0x71, gps.array());
			break;
		case 0x2020: // sensor id list
			ByteBuffer ids = buffer(16).putInt(RPM).putInt(VSS).putInt(ECT).putInt(FLI);
			reply(0x20, 0x20, ids.array());
			break;
		case 0x2021: // sensor settings
		case 0x2031: // sensor selection: start the values
			selected.clear();
			ByteBuffer chosen = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			while (chosen.remaining() >= 4) {
				selected.add(chosen.getInt());
			}
			sensorsOn = subId == 0x31;
			break;
		case 0x2030: // one set of values now
			sendSensorValues(0x30);
			break;
		case 0x3010: // driving fields on offer
			reply(0x30, 0x10, buffer(4).putInt(DRIVING_VOLTAGE).array());
			break;
		case 0x3040: // repeat these driving fields
			drivingMask = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt() & DRIVING_VOLTAGE;
			break;
		case 0x7000: // value acknowledged: report the stored trouble codes
			sendStatus();
			break;
		}
	}

	private void sendSensorValues(int subId) throws IOException {
		ByteBuffer values = buffer(5 * selected.size());
		for (int id : selected) {
			float value = id == RPM ? car.rpm : id == VSS ? car.speed : id == ECT ? car.coolant : car.fuelLevel;
			values.put((byte) 0x95).putFloat(value);
		}
		reply(0x20, subId, values.array());
	}

	private void sendDrivingData() throws IOException {
		ByteBuffer driving = buffer(14 + 12).put(new byte[14]);
		driving.putInt(Math.round(car.batteryVolts() * 1000)).putInt(0).putInt(0);
		reply(0x30, 0x41, driving.array());
	}

	private void sendStatus() throws IOException {
		ByteBuffer status = buffer(256).put((byte) 0x02).put(new byte[100 + 7 + 1]);
		// sample size type 3: two-byte codes without padding
		status.putShort((short) 0x003).put((byte) 0).put((byte) car.troubleCodes.size());
		status.order(ByteOrder.BIG_ENDIAN);
		for (String code : car.troubleCodes) {
			status.putShort((short) SimulatedCar.encodeTroubleCode(code));
		}
		status.put(255, (byte) 0x03);
		reply(0x70, 0x00, status.array());
	}

	private static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private void reply(int messageId, int subId, byte[] data) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		new Packet(0x12, 0x90, messageId, subId, data).write(frame);
		send(frame.toByteArray());
	}
}
