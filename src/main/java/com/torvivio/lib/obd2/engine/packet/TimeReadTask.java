package com.torvivio.lib.obd2.engine.packet;

import com.torvivio.lib.logging.Logger;
import com.torvivio.lib.obd2.util.ObdIoException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class TimeReadTask implements Runnable {

	final ScannerEngine scanner;

	TimeReadTask(ScannerEngine scanner) {
		this.scanner = scanner;
	}

	@Override
	public void run() {
		// A failure, a null packet or any other response is only logged or ignored, leaving
		// scanner.distanceResult unchanged.
		try {
			// keeps the ObdIoException handler reachable for the compiler
			if (false) {
				throw (ObdIoException) null;
			}
			Packet recv = Packet.read(scanner.input);
			if(recv != null) {
				byte sourceId = recv.getSource();
				byte messageId = recv.getMessageId();
				byte subId = recv.getSubId();

				// Only accept the 0x90 / 0x00 / 0x71 response
				if(sourceId == (byte) 0x90 && messageId == (byte) 0x00 && subId == (byte) 0x71) {
					ByteBuffer resultBuffer = ByteBuffer.wrap(recv.getData());
					// ByteBuffer defaults to big-endian; without this, multi-byte fields in the
					// payload would be read byte-swapped.
					resultBuffer.order(ByteOrder.LITTLE_ENDIAN);
					scanner.distanceResult = GpsPacket.read(resultBuffer);
				}
			}
		} catch (ObdIoException e) {
			Logger.debug("von-scanner", "read time out");
		} catch (IOException e) {
			Logger.debug("von-scanner", "IO error: " + e.getMessage());
		} catch (Exception e) {
			Logger.error("von-scanner", "uncaught exception", e);
		}
	}	
}
