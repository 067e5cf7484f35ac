/*
 * Round-trips one Packet through its byte framing. Writing the addresses, ids and three data bytes
 * must give exactly FRAME. Reading FRAME must give back the source, sub id and data, and a frame
 * with a changed checksum must read as null.
 */
package com.torvivio.lib.obd2.engine.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PacketTest {
	/**
	 * Each of these bytes is escaped in FRAME as 0x7d followed by the byte XOR 0x20: 0x02 to 22,
	 * 0x0d to 2d, 0x7d to 5d. The checksum 0x74 is the low byte of
	 * 0x02+0x90+0x12+0x20+0x21+0x00+0x03+0x02+0x0d+0x7d = 0x174, counting the unescaped data.
	 */
	private static final byte[] DATA = { 0x02, 0x0d, 0x7d };
	// STX, to 0x90, from 0x12, 20/21, length 3, the data escaped, byte-sum checksum 0x74, CR
	private static final byte[] FRAME = { 0x02, (byte) 0x90, 0x12, 0x20, 0x21, 0x00, 0x03,
			0x7d, 0x22, 0x7d, 0x2d, 0x7d, 0x5d, 0x74, 0x0d };

	@Test
	public void framesAndEscapesInnerControlBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Packet(0x90, 0x12, 0x20, 0x21, DATA).write(out);
		assertArrayEquals(FRAME, out.toByteArray());

		Packet read = Packet.read(new ByteArrayInputStream(FRAME));
		// The source comes back as a byte, hence the cast, while the sub id compares as an int.
		assertEquals((byte) 0x12, read.getSource());
		assertEquals(0x21, read.getSubId());
		assertArrayEquals(DATA, read.getData());
	}

	@Test
	public void dropsFrameWithWrongChecksum() {
		byte[] corrupt = FRAME.clone();
		// Index 13 is the checksum, so 0x74 becomes 0x75.
		corrupt[13]++;
		assertNull(Packet.read(new ByteArrayInputStream(corrupt)));
	}
}
