package com.torvivio.app.caroo.metadata;

import android.os.Handler;
import android.os.Looper;

/**
 * The generator's clock, on its own thread: once a second it stamps the live metadata, derives the
 * driving states from the previous snapshot, saves the state, and hands a snapshot to the
 * listeners on the main thread. It runs once; a second execute() throws IllegalStateException.
 */
class MetadataTask implements Runnable {
	static final long INTERVAL_MS = 1000;

	private final MetadataGenerator generator;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Thread thread;
	private volatile boolean cancelled;

	MetadataTask(MetadataGenerator generator) {
		this.generator = generator;
	}

	synchronized void execute() {
		if (thread != null) {
			throw new IllegalStateException("metadata task already started");
		}
		thread = new Thread(this, "metadata_task");
		thread.start();
	}

	synchronized void cancel(boolean mayInterrupt) {
		cancelled = true;
		if (thread != null && mayInterrupt) {
			thread.interrupt();
		}
	}

	@Override
	public void run() {
		Metadata last = null;
		while (!cancelled) {
			final Metadata snapshot;
			synchronized (generator.current) {
				generator.current.timestamp = System.currentTimeMillis();
				generator.updateDerived(generator.current, last);
				snapshot = generator.current.copy();
			}
			generator.persist(generator.startTime, snapshot);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (generator.listeners) {
						for (BlackboxListener listener : generator.listeners) {
							listener.onMetadata(snapshot);
						}
					}
				}
			});
			last = snapshot;
			try {
				Thread.sleep(INTERVAL_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
