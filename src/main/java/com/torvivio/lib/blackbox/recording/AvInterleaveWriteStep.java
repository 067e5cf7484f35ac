/*
 * Fills the open segment with video and audio until the video reaches the duration limit. On each
 * pass it takes at most one video unit, then writes audio units while the audio time is behind the
 * video time. It then sleeps 100 ms and repeats. A video eof unit ends the step by throwing
 * EndOfStreamException, while an audio eof unit only stops further audio.
 */
package com.torvivio.lib.blackbox.recording;

import android.util.Log;

import com.torvivio.lib.blackbox.buffer.AccessUnit;

import java.io.IOException;

class AvInterleaveWriteStep implements WriteStep {
	final BaseMp4Writer owner;

	AvInterleaveWriteStep(BaseMp4Writer owner) {
		this.owner = owner;
	}

	@Override
	public void write() throws EndOfStreamException, IOException {
		boolean videoEof = false;
		boolean audioEof = false;

		boolean videoDone = false;
		boolean audioDone = false;
		while (true) {
			if (!videoDone) {
				AccessUnit videoAu = owner.nextVideoUnit();
				if (videoAu != null) {
					if (videoAu.eof) {
						videoEof = true;
						Log.i(Thread.currentThread().getName(),
								"doWrite() : video au is eof");
					} else {
						owner.writeVideoUnits(videoAu);

						videoDone = owner.isDurationReached(owner.videoTs);
					}
				}
			}

			// Audio catches up to the video but is not cut off mid-unit, so audioTs can end
			// slightly past videoTs.
			while ((!audioDone && (owner.audioTs < owner.videoTs))) {
				AccessUnit audioAu = owner.nextAudioUnit();
				if (audioAu == null)
					break;
				if (audioAu.eof) {
					audioEof = true;
					audioDone = true;
					Log.i(Thread.currentThread().getName(),
							"doWrite() : audio au is eof");
				} else {
					owner.writeAudioUnits(audioAu);
				}
			}

			owner.segmentDuration = ((owner.videoTs > owner.audioTs) ? owner.videoTs
					: owner.audioTs);

			if (videoDone && (owner.audioTs >= owner.videoTs)) {
				audioDone = true;
			}

			if (videoEof) {
				Log.w(Thread.currentThread().getName(),
						"EndOfFrameException() : " + videoEof + " / " + audioEof);

				throw new EndOfStreamException(owner);
			} else if (videoDone && audioDone) {
				Log.w(Thread.currentThread().getName(), "complete write..");

				// Any audio written past the video end carries into the next segment, because
				// resetTimestamps starts audioTs there. For example, videoTs 60000 and audioTs
				// 60040 give an offset of 40.
				owner.audioOffset = (owner.audioTs - owner.videoTs);
				if (owner.audioOffset < 0)
					owner.audioOffset = 0;

				Log.e(Thread.currentThread().getName(), "audio ts = " + owner.audioTs + "(" + owner.audioOffset + ") video ts = " + owner.videoTs);

				break;
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
}
