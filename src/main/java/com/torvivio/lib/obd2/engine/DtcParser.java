/*
 * Turns OBD responses whose frames start with the hex prefix "43" into a comma-separated list of
 * trouble codes such as "P0133,U0100", or "" when no code is found. decodeDtcs reads every frame
 * as plain byte pairs. decodeMultiFrameDtcs first joins the numbered "n:" continuation frames, cut
 * to the length given by a hex length line. It then decodes that payload and any "43" frames,
 * reading a leading count byte in each. Both methods skip "0000" pairs and build each code from
 * toDtcPrefix plus the last three hex digits of its pair.
 */
package com.torvivio.lib.obd2.engine;

import android.text.TextUtils;

import com.torvivio.lib.obd2.util.HexUtils;
import com.torvivio.lib.logging.Logger;

import java.util.ArrayList;

/**
 * DTC(diagnostic trouble code) parser
 * <p>
 * DTC format:
 *
 * <pre>
 *      +------------+------------+------------+------------+
 * Bit  |    15-12   |    11-8    |    7-4     |   3-0      |
 *      +------------+------------+------------+------------+
 *      |    DTC     |            |            |	          |
 * Hex  |    Type    |            |            |	          |
 *      |    (4bit)  |            |            |	          |
 *      +------------+------------+------------+------------+
 * </pre>
 */
class DtcParser {

	/**
	 * Every frame must be at least two characters long, or substring throws. Example:
	 * "43013300000000" leaves bytes 01 33 00 00 00 00, which decode to "P0133" because the two
	 * "0000" pairs are skipped.
	 */
	static String decodeDtcs(String response) {
		ArrayList<String> dataList = new ArrayList<String>();
		String[] frameList = response.split("\r");
		for (String frame : frameList) {
			dataList.add(frame.substring("43".length()));
		}

		StringBuilder sb = new StringBuilder();

		for (String data : dataList) {
			byte[] pairs = HexUtils.hexToBytes(data);

			// An odd trailing byte has no partner and is dropped by the integer division.
			int pairCount = pairs.length / 2;
			if (pairCount > 0) {
				for (int i = 0; i < pairCount; i++) {
					byte paira = pairs[0 + i * 2];
					byte pairb = pairs[0 + i * 2 + 1];
					String dtcHex = String.format("%02X%02X", paira, pairb);

					if (dtcHex.equals("0000")) {
						continue;
					}

					// The top nibble of the first byte picks the letter and first digit, and the
					// other three nibbles are kept as they are. Example: C1 00 gives nibble 12, so
					// "U0" plus "100" makes "U0100". %02X prints a negative byte such as 0xC1 as
					// "C1", not with a sign.
					String dtcPrefix = toDtcPrefix((paira >> 4) & 0x0f);
					String dtc = dtcPrefix + dtcHex.substring(1);
					sb.append(dtc + ",");
				}
			}
		}

		String allDtcs = sb.toString();
		if (allDtcs.length() > 0) {
			// Removes the comma left after the last code.
			allDtcs = allDtcs.substring(0, allDtcs.length() - 1);
		}
		return allDtcs;
	}

	static String decodeMultiFrameDtcs(String response) {
		ArrayList<String> dataList = new ArrayList<String>();
		String[] frameList = response.split("\r");

		StringBuilder sb = new StringBuilder();
		int dataLength = 0;
		for (String frame : frameList) {
			if (frame.startsWith("43")) {
				continue;
			}

			int headerPos = frame.indexOf(':');
			if (headerPos == -1) {
				// A frame with no colon is taken as the payload length in bytes, written in hex;
				// it must be valid hex or a NumberFormatException escapes. If there are several
				// such frames, the last one wins.
				dataLength = Integer.valueOf(frame, 16);
			} else {
				sb.append(frame.substring(headerPos + 1));
			}
		}

		if (!TextUtils.isEmpty(sb.toString())) {
			// Example: length "00A" is 10 bytes, which is 20 hex characters. The frames
			// "0:430201330171" and "1:00000000000000" are cut to characters 2 to 19,
			// "020133017100000000".
			int end = Math.min(dataLength * 2, sb.length());
			String lengthFrame = end > "43".length() ? sb.substring("43".length(), end) : "";
			dataList.add(lengthFrame);
		}


		for (String frame : frameList) {
			if (frame.startsWith("43")) {
				String data = frame.substring("43".length());
				dataList.add(data);
			}
		}

		sb = new StringBuilder();
		for (String data : dataList) {
			byte[] pairs = HexUtils.hexToBytes(data);

			// The first byte is the code count, capped by the pairs actually present. In the
			// example above, count 2 decodes 0133 and 0171 to "P0133,P0171". A count byte of 0x80
			// or above is negative as a Java byte, so nothing is decoded.
			int pairCount = (pairs.length > 0) ? Math.min(pairs[0], (pairs.length - 1) / 2) : 0;
			if (pairCount > 0) {
				for (int i = 0; i < pairCount; i++) {
					byte paira = pairs[1 + i * 2];
					byte pairb = pairs[1 + i * 2 + 1];
					String dtcHex = String.format("%02X%02X", paira, pairb);

					if (dtcHex.equals("0000")) {
						continue;
					}

					String dtcPrefix = toDtcPrefix((paira >> 4) & 0x0f);
					String dtc = dtcPrefix + dtcHex.substring(1);
					Logger.debug("DtcParser", "# DTC=" + dtc);
					sb.append(dtc + ",");
				}
			}
		}

		String allDtcs = sb.toString();
		if (allDtcs.length() > 0) {
			allDtcs = allDtcs.substring(0, allDtcs.length() - 1);
		}
		return allDtcs;
	}

	/**
	 * Callers mask the value to 0..15, so one of the cases always matches.
	 */
	static private String toDtcPrefix(int prefix) {
		String dtcPrefix = "XX";
		switch (prefix) {
			case 0:
				dtcPrefix = "P0";
				break;
			case 1:
				dtcPrefix = "P1";
				break;
			case 2:
				dtcPrefix = "P2";
				break;
			case 3:
				dtcPrefix = "P3";
				break;
			case 4:
				dtcPrefix = "C0";
				break;
			case 5:
				dtcPrefix = "C1";
				break;
			case 6:
				dtcPrefix = "C2";
				break;
			case 7:
				dtcPrefix = "C3";
				break;
			case 8:
				dtcPrefix = "B0";
				break;
			case 9:
				dtcPrefix = "B1";
				break;
			case 10:
				dtcPrefix = "B2";
				break;
			case 11:
				dtcPrefix = "B3";
				break;
			case 12:
				dtcPrefix = "U0";
				break;
			case 13:
				dtcPrefix = "U1";
				break;
			case 14:
				dtcPrefix = "U2";
				break;
			case 15:
				dtcPrefix = "U3";
				break;
			default:
				break;
		}
		return dtcPrefix;
	}
}
