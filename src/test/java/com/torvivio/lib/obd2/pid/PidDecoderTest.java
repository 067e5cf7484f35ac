package com.torvivio.lib.obd2.pid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torvivio.lib.obd2.util.HexUtils;

/** ELM327 replies (echo and spaces off) decoded as the scanner does: the mode and PID bytes dropped. */
public class PidDecoderTest {

	private static byte[] payload(String reply) {
		return HexUtils.hexToBytes(reply.substring(4));
	}

	@Test
	public void decodesLiveDataReplies() {
		assertEquals(1726f, PidDecoder.readDoubleByteQuarter(payload("410C1AF8")), 0f); // rpm
		assertEquals(60, PidDecoder.readAUnsigned(payload("410D3C")));                 // km/h
		assertEquals(90, PidDecoder.readATemp(payload("410582")));                     // coolant
		assertEquals(-40, PidDecoder.readATemp(payload("410500")));
		assertEquals(100f, PidDecoder.readAPercent(payload("4104FF")), 0.001f);        // load
		assertEquals(-8f, PidDecoder.readAOffset64(payload("410E70")), 0f);            // timing advance
	}

	@Test
	public void decodesMonitorStatus() {
		byte[] status = payload("410183076504");
		assertTrue(PidDecoder.isMsbSet(status));  // MIL on
		assertEquals(3, PidDecoder.readA7Bits(status));
		assertFalse(PidDecoder.isMsbSet(payload("410103076504")));
	}
}
