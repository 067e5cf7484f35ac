package com.torvivio.app.caroo.metadata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.torvivio.app.caroo.options.BlackboxStorage;
import com.torvivio.lib.blackbox.BlackboxFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Writes the metadata snapshots into the .meta file beside each normal and event video, one line a
 * snapshot: its offset in ms from the video's start, ';', then Metadata.flatten(). RecordParser
 * reads them back. The snapshots of the last event duration are kept, because an event video
 * starts before the event. All file work runs on the given looper.
 */
public class MetadataWriter implements Handler.Callback {
	private static final String TAG = MetadataWriter.class.getSimpleName();
	private static final int START_NORMAL = 1, STOP_NORMAL = 2, START_EVENT = 3, STOP_EVENT = 4, WRITE = 5, RELEASE = 6;

	private final Context context;
	private final Handler handler;
	private final int eventDurationMs;
	private final ArrayDeque<Metadata> history = new ArrayDeque<Metadata>();
	private final Output normal = new Output();
	private final Output event = new Output();

	public MetadataWriter(Context context, Looper looper, int eventDurationMs) {
		this.context = context;
		this.handler = new Handler(looper, this);
		this.eventDurationMs = eventDurationMs;
	}

	public void startNormalFile(long timestamp, File videoFile) {
		handler.obtainMessage(START_NORMAL, new BlackboxFile(timestamp, videoFile)).sendToTarget();
	}

	public void stopNormalFile(long timestamp) {
		handler.sendEmptyMessage(STOP_NORMAL);
	}

	public void startEventFile(long timestamp, File videoFile) {
		handler.obtainMessage(START_EVENT, new BlackboxFile(timestamp, videoFile)).sendToTarget();
	}

	public void stopEventFile(long timestamp) {
		handler.sendEmptyMessage(STOP_EVENT);
	}

	public void write(Metadata metadata) {
		handler.obtainMessage(WRITE, metadata).sendToTarget();
	}

	/** Closes both files and ends the looper's thread. */
	public void release() {
		handler.sendEmptyMessage(RELEASE);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case START_NORMAL:
		case START_EVENT:
			BlackboxFile file = (BlackboxFile) msg.obj;
			(msg.what == START_NORMAL ? normal : event).open(file.timestamp, file.file);
			break;
		case STOP_NORMAL:
			normal.close();
			break;
		case STOP_EVENT:
			event.close();
			break;
		case WRITE:
			Metadata metadata = (Metadata) msg.obj;
			history.addLast(metadata);
			while (metadata.timestamp - history.getFirst().timestamp > eventDurationMs) {
				history.removeFirst();
			}
			normal.write(metadata);
			event.write(metadata);
			break;
		case RELEASE:
			normal.close();
			event.close();
			handler.getLooper().quitSafely();
			break;
		}
		return true;
	}

	/** One open .meta file and the start time of its video. */
	private class Output {
		private Writer writer;
		private long startTime;

		/** Opening writes the kept snapshots that fall inside the video. */
		void open(long timestamp, File videoFile) {
			close();
			startTime = timestamp;
			try {
				writer = new FileWriter(BlackboxStorage.getMetaFile(context, videoFile));
			} catch (IOException e) {
				Log.e(TAG, "cannot open the metadata file of " + videoFile, e);
				return;
			}
			Iterator<Metadata> it = history.iterator();
			while (it.hasNext()) {
				write(it.next());
			}
		}

		void write(Metadata metadata) {
			if (writer != null && metadata.timestamp >= startTime) {
				try {
					writer.write((metadata.timestamp - startTime) + ";" + metadata.flatten() + "\n");
					writer.flush();
				} catch (IOException e) {
					Log.e(TAG, "cannot write metadata", e);
				}
			}
		}

		void close() {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
				writer = null;
			}
		}
	}
}
