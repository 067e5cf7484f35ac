/*
 * Turns raw text replies, with rows split on carriage returns, into a string of only the letters
 * and digits found in their hex payload. One method handles plain rows; the other handles a
 * byte-count line plus frames that contain colons.
 */
package com.torvivio.lib.obd2.engine;

import com.torvivio.lib.obd2.util.HexUtils;

class ObdResponseParser {
	static String parseResponse(String response) {
        String[] rows = response.split("\r");
        StringBuilder buf = new StringBuilder();
        for (String row : rows) {
            // Drops the first six characters of each row, so every row must be at least that long
            // or substring throws.
            buf.append(row.substring(2 + "4902".length()));
        }

        byte[] bytes = HexUtils.hexToBytes(buf.toString());
        buf.setLength(0);
        for (byte b : bytes) {
            if (Character.isLetterOrDigit((char) b)) {
                buf.append((char) b);
            }
        }

		return buf.toString();
	}

    static String parseMultiFrameResponse(String response) {
        String[] responseLines = response.split("\r");
        int responseLength = 0;
        StringBuilder responseBuilder = new StringBuilder();
        for (String line : responseLines) {
            int idx = line.indexOf(':');
            if (idx == -1) {
                // A row without a colon is read as a hex byte count, e.g. 014 is 20, and it must
                // be valid hex or valueOf throws.
                responseLength = Integer.valueOf(line, 16);
            } else {
                responseBuilder.append(line.substring(idx + 1));
            }
        }
        // Keeps hex characters 4 up to count*2, e.g. 20 bytes gives substring(4, 40), which is 36
        // characters or 18 bytes; with no count row the end is 0 and substring throws.
        byte[] bytes = HexUtils.hexToBytes(responseBuilder.substring("4902".length(), responseLength * 2));
        responseBuilder.setLength(0);
        for (byte b : bytes) {
            if (Character.isLetterOrDigit((char) b)) {
                responseBuilder.append((char) b);
            }
        }
        return responseBuilder.toString();
    }
}
