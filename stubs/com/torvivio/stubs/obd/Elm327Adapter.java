package com.torvivio.stubs.obd;

import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in (stubs/): an ELM327 v1.5 adapter on a car that speaks ISO 15765-4 CAN (11 bit, 500
 * kbaud, protocol 6). It answers the AT commands the app sends and the mode 01, 03 and 09
 * requests from the simulated car.
 */
public class Elm327Adapter extends SimulatedAdapter {
	private static final int[] SUPPORTED_PIDS = { 0x01, 0x05, 0x0C, 0x0D, 0x10, 0x2F, 0x31 };

	private final StringBuilder command = new StringBuilder();
	private boolean echo, spaces, headers, autoProtocol;
	private char protocol;

	public Elm327Adapter(SimulatedCar car) {
		super(car);
		reset();
	}

	private void reset() {
		echo = true;
		spaces = true;
		headers = false;
		autoProtocol = true;
		protocol = '0';
	}

	@Override
	protected boolean poll() throws IOException {
		if (fromApp.available() == 0) {
			return false;
		}
		int c = fromApp.read();
		if (c != '\r') {
			command.append((char) c);
			return true;
		}
		String line = command.toString();
		command.setLength(0);
		String echoed = echo ? line + "\r" : "";
		String answer = answer(line.replace(" ", "").toUpperCase(Locale.US));
		send((echoed + answer + "\r\r>").getBytes("US-ASCII"));
		return true;
	}

	private String answer(String cmd) {
		if (cmd.startsWith("AT")) {
			return answerAt(cmd.substring(2));
		}
		try {
			int mode = Integer.parseInt(cmd.substring(0, 2), 16);
			int pid = cmd.length() >= 4 ? Integer.parseInt(cmd.substring(2, 4), 16) : -1;
			if (!autoProtocol && protocol != '6') {
				return "UNABLE TO CONNECT";
			}
			// On the first request the protocol becomes 6 at once, while a real ELM327 on
			// automatic search first prints SEARCHING... before its answer.
			if (autoProtocol) {
				protocol = '6';
			}
			byte[] reply = request(mode, pid);
			return reply == null ? "NO DATA" : format(reply);
		} catch (RuntimeException e) {
			return "?";
		}
	}

	private String answerAt(String at) {
		if (at.equals("Z")) {
			reset();
			return "\rELM327 v1.5";
		} else if (at.equals("DPN")) {
			return (autoProtocol ? "A" : "") + protocol;
		} else if (at.equals("RV")) {
			return String.format(Locale.US, "%.1fV", car.batteryVolts());
		} else if (at.startsWith("SP")) {
			autoProtocol = at.startsWith("SPA") || at.equals("SP0");
			protocol = at.charAt(at.length() - 1);
		} else if (at.matches("[EHS][01]")) {
			boolean on = at.charAt(1) == '1';
			switch (at.charAt(0)) {
			case 'E': echo = on; break;
			case 'H': headers = on; break;
			default: spaces = on;
			}
		} else if (!at.matches("AT[0-2]")) {
			// Any AT command not handled above gets "?", while a real ELM327 accepts many more,
			// such as ATL0 or ATST, and answers them with OK.
			return "?";
		}
		return "OK";
	}

	/** The reply bytes, service id first, or null for NO DATA. */
	private byte[] request(int mode, int pid) {
		if (mode == 0x03) {
			byte[] reply = new byte[2 + 2 * car.troubleCodes.size()];
			reply[0] = 0x43;
			reply[1] = (byte) car.troubleCodes.size();
			int i = 2;
			for (String code : car.troubleCodes) {
				int value = SimulatedCar.encodeTroubleCode(code);
				reply[i++] = (byte) (value >> 8);
				reply[i++] = (byte) value;
			}
			return reply;
		}
		if (mode == 0x09 && pid == 0x02 && car.vin != null) {
			byte[] vin = car.vin.getBytes();
			byte[] reply = new byte[3 + vin.length];
			reply[0] = 0x49;
			reply[1] = 0x02;
			reply[2] = 0x01;
			System.arraycopy(vin, 0, reply, 3, vin.length);
			return reply;
		}
		byte[] data = mode == 0x01 ? currentData(pid) : null;
		if (data == null) {
			return null;
		}
		byte[] reply = new byte[2 + data.length];
		reply[0] = 0x41;
		reply[1] = (byte) pid;
		System.arraycopy(data, 0, reply, 2, data.length);
		return reply;
	}

	private byte[] currentData(int pid) {
		switch (pid) {
		case 0x00:
		case 0x20: {
			// bit 31 is the first PID of the range, bit 0 says the next range has PIDs
			int bits = 0;
			for (int supported : SUPPORTED_PIDS) {
				if (supported > pid && supported <= pid + 0x20) {
					bits |= 1 << (pid + 0x20 - supported);
				} else if (supported > pid + 0x20) {
					bits |= 1;
				}
			}
			return new byte[] { (byte) (bits >> 24), (byte) (bits >> 16), (byte) (bits >> 8), (byte) bits };
		}
		case 0x01:
			// MIL and stored code count; misfire, fuel and component monitors available
			int count = car.troubleCodes.size();
			return new byte[] { (byte) ((count > 0 ? 0x80 : 0) | count), 0x07, 0, 0 };
		case 0x05:
			return new byte[] { (byte) (car.coolant + 40) };
		case 0x0C:
			int quarters = car.rpm * 4;
			return new byte[] { (byte) (quarters >> 8), (byte) quarters };
		case 0x0D:
			return new byte[] { (byte) car.speed };
		case 0x10:
			int centigrams = Math.round(car.massAirFlow() * 100);
			return new byte[] { (byte) (centigrams >> 8), (byte) centigrams };
		case 0x2F:
			return new byte[] { (byte) Math.round(car.fuelLevel * 255 / 100) };
		case 0x31:
			int km = (int) car.odometerKm();
			return new byte[] { (byte) (km >> 8), (byte) km };
		default:
			return null;
		}
	}

	/** CAN framing as the ELM327 prints it: one frame up to 7 bytes, else a count and numbered lines. */
	private String format(byte[] reply) {
		StringBuilder out = new StringBuilder();
		if (reply.length <= 7) {
			if (headers) {
				out.append("7E8").append(spaces ? " " : "").append(hex(new byte[] { (byte) reply.length }, 0, 1));
				out.append(spaces ? " " : "");
			}
			return out.append(hex(reply, 0, reply.length)).toString();
		}
		// Headers are left out for replies over seven bytes, while a real ELM327 with ATH1 prints
		// each CAN frame with its 7E8 header and frame bytes instead of the count and numbered
		// lines.
		out.append(String.format("%03X", reply.length));
		for (int start = 0, frame = 0; start < reply.length; frame++) {
			int end = Math.min(reply.length, start + (frame == 0 ? 6 : 7));
			out.append('\r').append(Integer.toHexString(frame % 16).toUpperCase(Locale.US)).append(':');
			out.append(spaces ? " " : "").append(hex(reply, start, end));
			start = end;
		}
		return out.toString();
	}

	private String hex(byte[] bytes, int start, int end) {
		StringBuilder out = new StringBuilder();
		for (int i = start; i < end; i++) {
			if (i > start && spaces) {
				out.append(' ');
			}
			out.append(String.format("%02X", bytes[i] & 0xff));
		}
		return out.toString();
	}
}
