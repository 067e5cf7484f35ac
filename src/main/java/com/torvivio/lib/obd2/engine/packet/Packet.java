/*
 * Builds, sends and parses framed binary messages over byte streams. A frame is STX 0x02, target,
 * source, message id, sub id, a two-byte big-endian length, the data, a one-byte additive checksum
 * and CR 0x0d. write lays the frame out, sums it, then byte-stuffs everything between the first
 * and last byte. read polls for one frame, reverses the stuffing, decodes the fields and checks
 * STX, CR and checksum, returning null on a short or failing frame.
 */
package com.torvivio.lib.obd2.engine.packet;

import com.torvivio.lib.logging.Logger;
import com.torvivio.lib.obd2.util.ObdIoException;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import lombok.SneakyThrows;

class Packet {

	private static final String TAG = Packet.class.getSimpleName();

	private byte stx = 0x02;
	private byte target;
	private byte source;
	private byte messageId;
	private byte subId;
	private short length;
	private byte[] data;
	private byte checksum;
	private byte cr = 0x0d;

	private Packet() {
	}

	Packet(int target, int source, int messageId, int subId, byte[] data) {
		this.stx = 0x02;
		this.target = (byte) target;
		this.source = (byte) source;
		this.messageId = (byte) messageId;
		this.subId = (byte) subId;
		// Null data gives length 0, and no payload bytes are written.
		this.length = (short) (data != null ? data.length : 0);
		this.data = data;
		this.cr = 0x0d;
	}

	byte getSource() {
		return source;
	}

	byte getMessageId() {
		return messageId;
	}

	byte getSubId() {
		return subId;
	}

	short getLength() {
		return length;
	}

	byte[] getData() {
		return data;
	}

	@SneakyThrows
	void write(OutputStream os) {
		// Seven header bytes, the payload, then checksum and CR; three data bytes give a 12-byte
		// buffer.
		ByteBuffer bb = ByteBuffer.allocate(8 + 1 + length);
		bb.put(stx);
		bb.put(target);
		bb.put(source);
		bb.put(messageId);
		bb.put(subId);
		bb.putShort(length);
		if (data != null) {
			bb.put(data);
		}
		byte[] buf = bb.array();
		// The sum skips the last two slots, so it covers only header and data.
		checksum = checksum(buf, 0, buf.length - 2);
		bb.put(checksum);
		bb.put(cr);

		// Stuffing runs after the checksum is placed, so the checksum byte is stuffed too when
		// needed.
		byte[] out = escape(bb.array());

		os.write(out);
		os.flush();
	}

	@SneakyThrows
	static Packet read(InputStream is) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		boolean retry = false;
		int count = 0;
		int b;
		do {
			b = -1;
			count++;

			// Drains only bytes already available; bytes before the first STX are dropped with a
			// warning.
			while (is.available() > 0) {
				b = is.read();
				if (!retry) {
					if (b != 0x02) {
						Logger.warn(TAG, "first byte is not STX! : " + String.format("0x%02x", b));
						continue;
					}
					// Once STX is seen, every later byte is kept, including another 0x02.
					retry = true;
				}

				bytes.write(b);

				// escape always stuffs an inner 0x0d, so the first raw 0x0d ends the frame.
				if (b == 0x0d) {
					break;
				}
			}

			if (b == 0x0d) {
				break;
			}

			// Up to 200 rounds with a 10 ms pause each, about two seconds in all.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// keep polling until the retry limit is reached
			}

		} while (count < 200);

		// b is reset to -1 each round, so only a CR read in the last pass counts.
		if (b != 0x0d) {
			throw new ObdIoException("read timeout!");
		}

		byte[] buf = unescape(bytes.toByteArray());

		ByteBuffer bb = ByteBuffer.wrap(buf);

		Packet packet = new Packet();
		// A frame shorter than its declared length underflows here and yields null instead of an
		// exception.
		try {
			packet.stx = bb.get();
			packet.target = bb.get();
			packet.source = bb.get();
			packet.messageId = bb.get();
			packet.subId = bb.get();
			// Big-endian, matching putShort in write.
			packet.length = bb.getShort();
			if (packet.length > 0) {
				packet.data = new byte[packet.length];
				for (int i = 0; i < packet.length; i++) {
					packet.data[i] = bb.get();
				}
			}
			packet.checksum = bb.get();
			packet.cr = bb.get();
		} catch (BufferUnderflowException e) {
			Logger.debug(TAG, "not enough data...");
			return null;
		}

		if (!isValid(buf, packet)) {
			Logger.debug(TAG,
					String.format("invalid STX(0x%02x) or CR(0x%02x", packet.stx, packet.cr));
			return null;
		}

		return packet;
	}

	private static byte checksum(byte[] buf, int offset, int length) {
		byte cs = 0;
		// Byte arithmetic wraps, so 0x80 plus 0x90 gives 0x10.
		for (int i = 0; i < length; i++) {
			cs += buf[offset + i];
		}

		return cs;
	}

	private static byte[] escape(byte[] buf) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// First and last bytes stay raw so the delimiters survive; an inner 0x0d becomes 0x7d
		// 0x2d.
		for (int i = 0, size = buf.length; i < size; i++) {
			byte b = buf[i];
			if (i == 0 || i == size - 1) { // the first & last bytes
				bytes.write(b);
			} else if (needsEscape(b)) {
				bytes.write(0x7d);
				bytes.write(b ^ 0x20);
			} else {
				bytes.write(b);
			}
		}
		return bytes.toByteArray();
	}

	private static byte[] unescape(byte[] buf) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0, size = buf.length; i < size; i++) {
			byte b = buf[i];
			if (i == 0 || i == size - 1) { // the first & last bytes
				bytes.write(b);
			} else if (isEscape(b)) {
				// Consumes the following byte and flips bit 0x20 back, so 0x7d 0x2d restores 0x0d.
				bytes.write(buf[++i] ^ 0x20);
			} else {
				bytes.write(b);
			}
		}
		return bytes.toByteArray();
	}

	private static boolean isValid(byte[] buf, Packet packet) {
		if (packet.stx != 0x02 || packet.cr != 0x0d) {
			return false;
		}
		// Summed over the unescaped bytes, the same bytes write summed before stuffing.
		byte checksum = checksum(buf, 0, buf.length - 2);
		return packet.checksum == checksum;
	}

	private static boolean needsEscape(byte b) {
		return b == 0x02 || b == 0x0d || b == 0x7d;
	}

	private static boolean isEscape(byte b) {
		return b == 0x7d;
	}

	@Override
	public String toString() {
		return String
				.format("stx=%02x, tar=%02x, src=%02x, id=%02x, subId=%02x, length=%04x, cs=%02x, cr=%02x",
						stx, target, source, messageId, subId, length, checksum, cr);
	}

}
