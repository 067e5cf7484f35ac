package com.torvivio.lib.obd2.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mode 03 replies as the ELM327 prints them with spaces off. */
@RunWith(RobolectricTestRunner.class)
public class DtcParserTest {

	@Test
	public void decodesSixByteFramesOfOlderProtocols() {
		// three code slots a frame, no count byte, empty slots 0000
		assertEquals("P0301,U0123,B1234", DtcParser.decodeDtcs("430301C1230000\r439234\r"));
	}

	@Test
	public void decodesCanRepliesWithTheirCount() {
		assertEquals("P0301", DtcParser.decodeMultiFrameDtcs("43010301\r\r"));
		// more than seven bytes come as a byte count and numbered frames
		assertEquals("P0301,C0123,C3123",
				DtcParser.decodeMultiFrameDtcs("008\r0:430303014123\r1:7123\r\r"));
	}

	@Test
	public void aReplyWithoutCodesGivesNone() {
		assertEquals("", DtcParser.decodeDtcs("43000000000000\r"));
		assertEquals("", DtcParser.decodeMultiFrameDtcs("4300\r\r"));
	}
}
