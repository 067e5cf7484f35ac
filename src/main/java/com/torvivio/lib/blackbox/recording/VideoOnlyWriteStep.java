/*
 * Fills a segment with video only. It retries every 500 ms while no unit is available and ends at
 * the duration limit or by throwing at an eof unit. With no positive limit set, only an eof unit
 * or an error ends it.
 */
package com.torvivio.lib.blackbox.recording;

import com.torvivio.lib.blackbox.buffer.AccessUnit;

import java.io.IOException;

class VideoOnlyWriteStep implements WriteStep {
	final BaseMp4Writer owner;
	
	VideoOnlyWriteStep(BaseMp4Writer owner) {
		this.owner = owner;
	}

	@Override
	public void write() throws IOException, InterruptedException {
		while (!owner.isDurationReached(owner.videoTs)) {
			AccessUnit videoAu = owner.nextVideoUnit();
			if (videoAu == null) {
				Thread.sleep(500);
				continue;
			}
			if (videoAu.eof)
				throw new EndOfStreamException(owner);

			owner.writeVideoUnits(videoAu);
			
			owner.segmentDuration = owner.videoTs;
		}
	}
}
