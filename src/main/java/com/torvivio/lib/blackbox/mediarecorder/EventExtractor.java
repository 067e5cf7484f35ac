package com.torvivio.lib.blackbox.mediarecorder;

import android.util.Log;

import com.torvivio.lib.blackbox.buffer.FrameMemory;
import com.torvivio.lib.mp4.reader.Mp4Reader;
import com.torvivio.lib.mp4.writer.MP4WriterNdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Copies the last eventDuration ms of a finished normal file, from the sync frame at or before
 * that point, into the event file, with its AMR sound from the same time on. RecordingSession ends
 * the segment half an event after the event, so that is the event's clip.
 */
class EventExtractor extends Thread {
	private static final String TAG = EventExtractor.class.getSimpleName();

	private final Mp4Reader reader;
	private final File eventFile;
	private final int eventDuration;
	private final int orientation;
	private final ExtractCallback callback;

	/**
	 * Reads the normal file's tables here; FileNotFoundException when it is missing or no MP4.
	 */
	EventExtractor(String normalPath, String eventPath, int eventDuration, int orientation, ExtractCallback callback)
			throws FileNotFoundException {
		super("event_extractor");
		try {
			reader = new Mp4Reader(normalPath);
		} catch (IOException e) {
			throw (FileNotFoundException) new FileNotFoundException(normalPath).initCause(e);
		}
		this.eventFile = new File(eventPath);
		this.eventDuration = eventDuration;
		this.orientation = orientation;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			int last = 0;
			while (reader.getSampleSize(last + 1) >= 0) {
				last++;
			}
			int first = reader.getSampleIndexForTime(reader.getSampleTimeMs(last) - eventDuration);
			long startMs = reader.getSampleTimeMs(first);
			boolean amr = reader.hasAudioTrack() && indexOf(reader.getAudioSampleDescription(), "samr") >= 0;

			MP4WriterNdk writer = new MP4WriterNdk(eventFile);
			writer.setVideoTrack(1);
			writer.setVideoSize(reader.getVideoWidth(), reader.getVideoHeight());
			writer.setVideoConfig(annexBConfig(reader.getVideoSampleDescription()));
			writer.setOrientation(orientation);
			if (amr) {
				writer.setAudioChannels(1);
			}
			try {
				writer.prepare();
				for (int i = first; i <= last; i++) {
					byte[] frame = reader.readRange(reader.getSampleOffset(i), reader.getSampleSize(i));
					int handle = FrameMemory.store(ByteBuffer.wrap(frame), 0, frame.length);
					try {
						writer.writeVideoFrame(reader.getSampleTimeMs(i) - startMs, handle, frame.length, reader.isSyncSample(i));
					} finally {
						FrameMemory.remove(handle);
					}
				}
				int i = Math.max(0, reader.getAudioSampleIndexForTime(startMs));
				for (; amr && reader.getAudioSampleOffset(i) >= 0; i++) {
					long size = reader.getAudioSampleSize(i);
					writer.writeAudioFrame(reader.readRange(reader.getAudioSampleOffset(i), size), (int) size, 1);
				}
			} finally {
				writer.close();
			}
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "event extraction stopped: " + e);
		} finally {
			reader.close();
			callback.onExtracted();
		}
	}

	/**
	 * The SPS and PPS of the avcC box inside a sample description, each behind a start code.
	 */
	static byte[] annexBConfig(byte[] description) {
		int at = indexOf(description, "avcC");
		if (at < 0) {
			return null;
		}
		ByteBuffer avcC = ByteBuffer.wrap(description, at + 4 + 5, description.length - at - 9);
		ByteBuffer out = ByteBuffer.allocate(description.length);
		for (int set = 0; set < 2; set++) {
			int count = avcC.get() & (set == 0 ? 0x1F : 0xFF);
			for (int i = 0; i < count; i++) {
				byte[] nal = new byte[avcC.getShort() & 0xFFFF];
				avcC.get(nal);
				out.putInt(1).put(nal);
			}
		}
		byte[] config = new byte[out.position()];
		out.rewind();
		out.get(config);
		return config;
	}

	private static int indexOf(byte[] bytes, String type) {
		for (int i = 0; i + 4 <= bytes.length; i++) {
			if (bytes[i] == type.charAt(0) && bytes[i + 1] == type.charAt(1) && bytes[i + 2] == type.charAt(2)
					&& bytes[i + 3] == type.charAt(3)) {
				return i;
			}
		}
		return -1;
	}
}
