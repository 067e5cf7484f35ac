/*
 * Collects H.264 frames and audio chunks in rolling per-stream histories, and when a video unit
 * carries an event flag it copies that history into event queues. Those queues keep growing until
 * a target duration, then get an EOF unit. Video frames are stored in FrameMemory by handle and
 * grouped into AccessUnits that start at key frames. Audio chunks are batched ten at a time into
 * one-entry units. Each finished unit goes to a buffer queue, a history queue and, while active,
 * an event queue. start() launches a thread that checks every 500 ms; stop() ends it, after which
 * EOF units are pushed.
 */
package com.torvivio.lib.blackbox.buffer;

import android.os.SystemClock;
import android.util.Log;

import com.torvivio.lib.blackbox.BlackboxConfig;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccessUnitManager implements Runnable {

	private final String tag = AccessUnitManager.class.getSimpleName();
	private final boolean hasAudio;

	private final int queueCapacity = 500;
	private final int maxDuration;
	private final int minBufferDuration;
	private final int margin;
	/**
	 * Each audio chunk counts as 20 ms, so a ten-chunk audio unit spans 200 ms. frameStepMs is
	 * also the step used to turn trimmed video time into a count of audio units to trim.
	 */
	private final int chunkDurationMs = 20;
	private final int frameStepMs = chunkDurationMs * 10;

	/**
	 * Per stream: the buffer gets every finished unit and is drained by the get...BufferUnit
	 * calls. The history keeps recent units and is trimmed by scanBuffers. The queue holds the
	 * event copy and is drained by get...QueueUnit.
	 */
	private final UnitQueue videoBuffer;
	private final UnitQueue videoQueue;
	private final UnitQueue videoHistory;
	private final UnitQueue audioBuffer;
	private final UnitQueue audioQueue;
	private final UnitQueue audioHistory;

	private volatile boolean running;

	/**
	 * Set when a queue is refilled from history; while set, each newly pushed unit is also fed to
	 * the event queue. Video clears it once its target is reached.
	 */
	private boolean audioActive;
	private boolean videoActive;

	/**
	 * Held by push and refill so that history, event queue, active flag and running duration
	 * change together for each stream.
	 */
	private final Object videoLock;
	private final Object audioLock;

	private long videoDuration;
	private long audioDuration;

	/**
	 * Length each event queue must reach before its EOF unit is added. run() sets it after each
	 * detected event.
	 */
	private long targetDuration;

	private AccessUnit currentUnit;
	private long lastTimestamp;
	private byte[] chunkData;
	private AudioAccumulator pendingChunk;
	/**
	 * Set by requestKeyFrame(); the next video entry added to a unit is flagged and the request is
	 * cleared.
	 */
	boolean keyRequested = false;

	private int chunkCount = 0;

	/**
	 * Scratch list reused by scanBuffers and cleared after each trim pass.
	 */
	private final List<Integer> frameSizes = new ArrayList<Integer>();
	/**
	 * Running totals of size() for units trimmed from each history; their difference decides how
	 * many audio units are dropped to follow video.
	 */
	private long audioTrimmed;

	private long videoTrimmed;


	public AccessUnitManager(BlackboxConfig config) {
		hasAudio = config.hasAudio;
		maxDuration = config.eventFileDuration;
		minBufferDuration = config.preEventDuration;
		// Post-event time allowed beyond the pre-event buffer, clamped at zero. For example,
		// eventFileDuration 20000 and preEventDuration 10000 give 10000.
		if ((maxDuration - minBufferDuration) < 0) {
			margin = 0;
		} else {
			margin = (maxDuration - minBufferDuration);
		}

		videoBuffer = new UnitQueue();
		videoHistory = new UnitQueue();
		videoQueue = new UnitQueue();

		audioBuffer = new UnitQueue();
		audioHistory = new UnitQueue();
		audioQueue = new UnitQueue();

		videoLock = new Object();
		audioLock = new Object();

		Log.d(tag, "Instantiated new " + this.getClass().getSimpleName());
	}

	/**
	 * This method starts the buffer management thread.
	 */
	public void start() {
		running = true;
		new Thread(this, tag).start();
	}
	
	/**
	 * This method stops the buffer management thread.
	 */
	public void stop() {
		running = false;
	}

	/**
	 * This method adds H.264 frame
	 *
	 * @param src - frame data.
	 * @param offset - offset of the data.
	 * @param length - size of the data.
	 * @param presentationTimeUs - frame presentation time in microsecond.
	 * @param keyFrame - whether this frame is a key frame or not.
	 */
	public void addVideoFrame(ByteBuffer src, int offset, int length, long presentationTimeUs, boolean keyFrame) {
		// Only the handle returned by FrameMemory is kept in the entry; a zero handle is treated
		// as failed storage.
		int handle = setH264Frame(src, offset, length);
		if (handle == 0) {
			throw new OutOfMemoryError();
		}
		// Microseconds become milliseconds, e.g. 1,500,000 us gives 1500.
		AccessUnitEntry entry = new AccessUnitEntry(handle, length, (presentationTimeUs / 1000), keyFrame);
		addEvent(entry);
	}

	/**
	 * This method adds an audio buffer
	 * @param src audio buffer
	 * @param offset offset
	 * @param length data length
	 */
	public void addAudioBuffer(ByteBuffer src, int offset, int length) {
		// Copies length bytes from offset and leaves src positioned after them.
		byte[] data = new byte[length];
		src.position(offset);
		src.get(data);
		appendAudioChunk(data);
	}

	public void loadChunkData(ByteBuffer src, int offset, int length) {
		// Each call replaces the previous copy; getChunkData returns only the latest.
		chunkData = new byte[length];
		src.position(offset);
		src.get(chunkData);
	}

	public byte[] getChunkData() {
		return chunkData;
	}

	/**
	 * This method returns a remained AccessUnit in video buffer
	 *
	 * @return the oldest AccessUnit of the video buffer
	 */
	public AccessUnit getVideoBufferUnit() {
		return videoBuffer.takeFirst();
	}

	/**
	 * This method returns a AccessUnit in video queue
	 *
	 * @return the oldest AccessUnit of the video queue
	 */
	public AccessUnit getVideoQueueUnit() {
		return videoQueue.takeFirst();
	}

	/**
	 * This method returns a remained AccessUnit in audio buffer
	 *
	 * @return the oldest AccessUnit of the audio buffer
	 */
	public AccessUnit getAudioBufferUnit() {
		return audioBuffer.takeFirst();
	}

	/**
	 * This method returns a AccessUnit in audio queue
	 *
	 * @return the oldest AccessUnit of the audio queue
	 */
	public AccessUnit getAudioQueueUnit() {
		return audioQueue.takeFirst();
	}

	public void requestKeyFrame() {
		keyRequested = true;
	}

	@Override
	public void run() {
		Log.d(tag, Thread.currentThread().getName() + " started");

		// One ScanResult is reused by every pass.
		ScanResult result = new ScanResult(this);
		while (running) {
			SystemClock.sleep(500);

			scanBuffers(result);
			if (result.found) {
				// For example, a scanned duration of 9000 plus margin 10000 gives 19000; 12000
				// would give 22000, capped to maxDuration 20000. This must be set before the
				// refills, because feeding compares against it.
				targetDuration = result.duration + margin;
				if (targetDuration > maxDuration) {
					targetDuration = maxDuration;
				}

				Log.i(tag, "prev buf duraion = " + result.duration);
				
				refillVideoQueue();
				
				if (hasAudio) {
					refillAudioQueue();
				}
			}
		}

		// After stop(), EOF units are pushed to the buffers and histories, and to event queues
		// that are still active.
		flushEofMarkers();
		
		Log.w(tag, Thread.currentThread().getName() + "is terminated");
	}
	
	private void addEvent(AccessUnitEntry entry) {
		// A key frame closes the unit being built and opens a new one, so each unit holds one key
		// frame and the frames after it. Frames before the first key frame are dropped because
		// currentUnit is still null.
		if (entry.keyFrame) {
			if (currentUnit != null) {
				pushVideoUnit(currentUnit);
			}
			currentUnit = new AccessUnit(entry.startTime);
		}

		if (currentUnit != null) {
			// The first entry keeps its default delta; after that, timestamps 1000 then 1033 give
			// a delta of 33.
			if (lastTimestamp > 0) {
				entry.delta = (int) (entry.timestamp - lastTimestamp);
			}
			lastTimestamp = entry.timestamp;

			if (keyRequested) {
				entry.flagged = true;
				keyRequested = false;
			}
			currentUnit.add(entry);
		}
	}

	private void appendAudioChunk(byte[] data) {
		chunkCount++;
		if (pendingChunk == null) {
			pendingChunk = new AudioAccumulator(this, 32, 10);
		}

		// Append failures are swallowed so the producer keeps running; the chunk still advances
		// chunkCount.
		try {
			pendingChunk.append(data);
		} catch (Exception e) {
			// ignored
		}

		if (pendingChunk.count >= 10) {

			// Timestamps come from the chunk count, not capture time: the 10th chunk gives 200 ms
			// and the 20th 400 ms.
			int startTime = chunkCount * chunkDurationMs;
			AccessUnitEntry entry =
				new AccessUnitEntry(pendingChunk.flush(), startTime);

			entry.delta = frameStepMs;

			AccessUnit unit = new AccessUnit(entry.timestamp);
			unit.add(entry);
			pushAudioUnit(unit);

			pendingChunk = null;
		}
	}

	private void pushVideoUnit(AccessUnit unit) {
		// The buffer is filled outside the lock; the history and event queue are updated together
		// under it.
		videoBuffer.add(unit);
		synchronized (videoLock) {
			videoHistory.add(unit);
			if (videoActive) {
				feedVideoQueue(unit);
			}
		}
	}

	private void feedVideoQueue(AccessUnit item) {
		// The unit that crosses the target is still added, then EOF follows and feeding stops. For
		// example, target 19000, duration 18500 and a 1000 unit give 19500 and then EOF.
		if (videoDuration < targetDuration) {
			videoDuration += item.size();
			videoQueue.add(item);

			if (videoDuration >= targetDuration) {
				videoQueue.add(createEofUnit());
				videoActive = false;
				Log.w(tag, "addVideoEventQueue() : eof : " + videoDuration);
			}
		}
	}

	private void pushAudioUnit(AccessUnit unit) {
		audioBuffer.add(unit);
		synchronized (audioLock) {
			audioHistory.add(unit);
			if (audioActive) {
				feedAudioQueue(unit);
			}
		}
	}

	private void feedAudioQueue(AccessUnit item) {
		if (audioDuration < targetDuration) {
			audioDuration += item.size();
			audioQueue.add(item);

			if (audioDuration >= targetDuration) {
				audioQueue.add(createEofUnit());
				Log.w(tag, "addAudioEventQueue() : eof");
			}
		}
	}

	private AccessUnit createEofUnit() {
		// An empty unit with timestamp 0 whose eof flag marks the end for readers.
		AccessUnit unit = new AccessUnit(0);
		unit.eof = true;
		return unit;
	}

	private void refillVideoQueue() {
		synchronized (videoLock) {
			// Replaces the event queue with the whole current history and recomputes its duration.
			// If the history already reaches the target, no EOF is added here, and later feeds add
			// nothing.
			Iterator<AccessUnit> it = videoHistory.iterator();
			videoQueue.clear();
			videoDuration = 0;
			while (it.hasNext()) {
				AccessUnit unit = it.next();
				videoDuration += unit.size();
				videoQueue.add(unit);
			}
			videoActive = true;
		}
		Log.w(tag, "setVideoEventQueue() : " + videoDuration);
	}

	private void refillAudioQueue() {
		synchronized (audioLock) {
			Iterator<AccessUnit> it = audioHistory.iterator();
			audioQueue.clear();
			audioDuration = 0;
			while (it.hasNext()) {
				AccessUnit unit = it.next();
				audioDuration += unit.size();
				audioQueue.add(unit);
			}
			audioActive = true;
		}
		Log.w(tag, "setAudioEventQueue() : " + audioDuration);
	}
	
	private void flushEofMarkers() {
		pushVideoUnit(createEofUnit());

		if (hasAudio) {
			pushAudioUnit(createEofUnit());
		}
	}

	private int sumSizes(List<Integer> sizes) {
		int sum = 0;
		for (int size : sizes) {
			sum += size;
		}
		return sum;
	}

	// Drops the oldest units so that the history keeps about minBufferDuration,
	// and reports whether an event flag was seen.
	private void scanBuffers(ScanResult result) {
		int trimCount = 0;
		int eventCount = 0;

		// Each event flag is cleared once counted, so one event triggers one refill.
		for (AccessUnit gop : videoHistory) {
			frameSizes.add(gop.size());
			if (gop.event) {
				++eventCount;
				gop.event = false;

				Log.e(tag, ">>>>> got event flag : " + eventCount);
			}
		}

		int duration = sumSizes(frameSizes);

		if (frameSizes.size() > 0) {
			int first = frameSizes.get(0);
			// This drops leading units while the rest still exceeds minBufferDuration. For
			// example, sizes 1000, 1000, 1000 with a minimum of 1500 drop one unit, leaving a
			// duration of 2000.
			while ((duration - first) > minBufferDuration) {
				trimCount++;
				frameSizes.remove(0);
				duration -= first;
				first = frameSizes.get(0);
			}
			frameSizes.clear();
		}

		// Removed video units release each entry's FrameMemory handle.
		while (trimCount-- > 0) {
			AccessUnit trimmed = videoHistory.takeFirst();
			if (trimmed != null) {
				videoTrimmed += trimmed.size();

				AccessUnitEntry e;
				while ((e = trimmed.poll()) != null) {
					removeData(e.handle);
				}
			}
		}

		if (hasAudio) {
			// This keeps audio trimming in step with video. For example, videoTrimmed 1000 and
			// audioTrimmed 600 give 400 / 200 = 2 audio units.
			trimCount = (int) ((videoTrimmed - audioTrimmed) / frameStepMs);
			while (trimCount-- > 0) {
				AccessUnit trimmed = audioHistory.takeFirst();
				if (trimmed != null) {
					audioTrimmed += trimmed.size();
				}
			}
		}

		result.found = (eventCount > 0);
		result.duration = duration;
	}

	// The native memory library's two calls, in Java (see FrameMemory).
	private int setH264Frame(Object src, int offset, int length) {
		return FrameMemory.store((ByteBuffer) src, offset, length);
	}

	private void removeData(int handle) {
		FrameMemory.remove(handle);
	}
}
