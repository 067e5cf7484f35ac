/*
 * Writes a stream of access units into a series of MP4 segment files on a dedicated thread. run
 * waits for a video unit and opens a segment at its timestamp. The chosen WriteStep then fills the
 * segment until the duration limit, and run closes it and repeats. An eof unit, a stop, or an
 * error ends the loop. Subclasses supply the unit sources, the codec config and the file naming.
 * The write steps share the package-private timestamp fields with this class.
 */
package com.torvivio.lib.blackbox.recording;

import android.util.Log;

import com.torvivio.lib.blackbox.buffer.AccessUnit;
import com.torvivio.lib.blackbox.buffer.AccessUnitEntry;
import com.torvivio.lib.mp4.writer.MP4WriterNdk;

import java.io.File;
import java.io.IOException;

public abstract class BaseMp4Writer implements Runnable {
 	protected String tag = "FileWriter";

	private static int threadCounter = 0;

	private final Thread thread;
	private int frameRate = 0;
	public long maxDurationMs = -1;

	private volatile boolean running = false;

	private int width;
	private int height;
	private boolean syncAudio;

	protected int audioSize = 0x20; // size 32
	protected int audioRate = 0x0A;

	private MP4WriterNdk mp4Writer;
	private File currentFile;

	long segmentDuration = 0;
	private long segmentStartTs;

	/**
	 * videoTs and audioTs are times relative to the current segment start. audioOffset is the
	 * audio overshoot that carries from one segment into the next.
	 */
	long videoTs = 0;
	long audioTs = 0;
	long audioOffset = 0;

	private WriteStep videoOnlyStep = new VideoOnlyWriteStep(this);
	private WriteStep avInterleaveStep = new AvInterleaveWriteStep(this);
	private WriteStep writeStep;

	protected SegmentListener segmentListener;
	protected ErrorListener errorListener;

	public BaseMp4Writer(int width, int height, boolean syncAudio) {
		this.width = width;
		this.height = height;

		if (syncAudio) {
			writeStep = avInterleaveStep;
		} else {
			writeStep = videoOnlyStep;
		}
		this.syncAudio = syncAudio;

		// threadCounter gives each writer thread a distinct name. The thread name uses the tag as
		// it is at construction time.
		thread = new Thread(this, tag + "_main_thread#" + threadCounter++);
	}

	public void setSegmentListener(SegmentListener listener) {
		segmentListener = listener;
	}

	public void setErrorListener(ErrorListener listener) {
		errorListener = listener;
	}


	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public void setMaxDurationMs(long maxDurationMs) {
		this.maxDurationMs = maxDurationMs;
	}

	public void start() {
		running = true;
		thread.start();
	}

	/**
	 * join waits until run returns. Inside a write step that happens only at the duration limit,
	 * at an eof unit or on an error, because the step loops do not read running.
	 */
	public void stop() {
		running = false;
		try {
			if (thread.isAlive()) {
				thread.join();
			}
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void run() {
		Log.d(Thread.currentThread().getName(), "start");

		// EndOfStreamException extends InterruptedException, so its catch has to come before that
		// one.
		try {
			while (running) {
				// When no video unit is available, the loop sleeps 500 ms and breaks out so that
				// running is checked again. Each segment begins with the unit that opened it.
				while (true) {
					AccessUnit videoAu = nextVideoUnit();
					if (videoAu == null) {
						Thread.sleep(500);
						break;
					}
					if (videoAu.eof) {
						Log.w(Thread.currentThread().getName(), "video is eof");
						throw new EndOfStreamException(this);
					}
					openSegment(videoAu.getTimestamp());
					resetTimestamps();

					writeVideoUnits(videoAu);

					writeStep.write();
					closeSegment();
				}
			}
		} catch (EndOfStreamException e) {
			Log.w(Thread.currentThread().getName(), ">>>>> EOF", e);
		} catch (InterruptedException e) {
		} catch (Exception e) {
			if (errorListener != null) errorListener.onWriterError(this, e);
		}

		// closeSegment does nothing when no writer is open, so this final call is harmless after a
		// normal close.
		closeSegment();

		Log.i(Thread.currentThread().getName(), "finish");
	}

	protected abstract byte[] getCodecConfig();

	protected abstract AccessUnit nextVideoUnit();

	protected abstract AccessUnit nextAudioUnit();

	/**
	 * A limit of zero or less never ends a segment. The segment-relative timestamp is compared
	 * directly against maxDurationMs.
	 */
	final boolean isDurationReached(long timestamp) {
		return (maxDurationMs > 0)
				&& (timestamp >= maxDurationMs);
	}

	protected abstract File createSegmentFile(long timestamp);

	protected abstract void onSegmentFileClosed(File file);

	protected void openSegment(long segmentStartTs) throws IOException {
		// Any segment that is still open is finished before a new file is created.
		if (mp4Writer != null) closeSegment();

		this.segmentStartTs = segmentStartTs;
		currentFile = createSegmentFile(segmentStartTs);

		this.mp4Writer = new MP4WriterNdk(currentFile);
		mp4Writer.setVideoTrack(2);
		mp4Writer.setVideoSize(this.width, this.height);
		mp4Writer.setVideoConfig(getCodecConfig());
		// When it is positive, the value stored by setFrameRate is passed to setOrientation. Both
		// subclasses fill that value from the namer's orientation.
		if (frameRate > 0)
			mp4Writer.setOrientation(frameRate);
		if (syncAudio) {
			mp4Writer.setAudioChannels(1);
			mp4Writer.setAudioBitrate(audioSize);
		}
		mp4Writer.prepare();

		if (segmentListener != null)
			segmentListener.onSegmentOpened(this, currentFile, this.segmentStartTs);

		Log.i(tag, "[-] createNewMP4Writer()");
	}

	protected void closeSegment() {

		if (mp4Writer != null) {
			mp4Writer.close();
			mp4Writer = null;

			onSegmentFileClosed(currentFile);

			// The end timestamp that listeners receive is the segment start plus the duration
			// recorded by the write step.
			if (segmentListener != null)
				segmentListener.onSegmentClosed(this, currentFile, segmentStartTs + segmentDuration);
		}
		Log.i(tag, "[-] closeMP4Writer()");
	}

	private void resetTimestamps() {
		audioTs = videoTs = segmentDuration = 0;
		audioTs = 0;
		videoTs = 0;

		// Audio resumes at the offset the previous segment left behind, so audio and video stay
		// aligned across files.
		audioTs = audioOffset;
	}

	void writeVideoUnits(AccessUnit unit) throws IOException {
		for (AccessUnitEntry entry : unit) {
			// Each entry is written at its capture time in the segment, then advances the running
			// time by its delta (the time since the frame before), as long as the last one lasts.
			videoTs = entry.timestamp - segmentStartTs;
			mp4Writer.writeVideoFrame(videoTs, entry.handle, entry.length, entry.keyFrame);
			videoTs += entry.delta;
		}
	}

	void writeAudioUnits(AccessUnit unit) throws IOException {
		for (AccessUnitEntry entry : unit) {
			mp4Writer.writeAudioFrame(entry.data, audioSize, audioRate);
			audioTs += entry.delta;
		}
	}

}
