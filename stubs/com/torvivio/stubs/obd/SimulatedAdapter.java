package com.torvivio.stubs.obd;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Stand-in (stubs/): the serial link of a simulated Bluetooth OBD-II adapter. It reads what the app
 * writes to the socket and writes its answers back, on one thread of its own.
 */
public abstract class SimulatedAdapter implements Runnable {
	protected final SimulatedCar car;
	protected InputStream fromApp;
	private OutputStream toApp;
	private InputStream appSide;
	private volatile boolean running;
	private Thread thread;

	protected SimulatedAdapter(SimulatedCar car) {
		this.car = car;
	}

	/**
	 * appSide is the socket's input stream as the app reads it, fromApp and toApp the other ends
	 * of the socket's two streams.
	 */
	public void start(InputStream appSide, InputStream fromApp, OutputStream toApp) {
		this.appSide = appSide;
		this.fromApp = fromApp;
		this.toApp = toApp;
		running = true;
		thread = new Thread(this, getClass().getSimpleName());
		thread.start();
	}

	public void stop() throws InterruptedException {
		running = false;
		thread.join();
	}

	@Override
	public void run() {
		try {
			while (running) {
				if (!poll()) {
					Thread.sleep(2);
				}
			}
		} catch (IOException e) {
			// the app closed the socket
		} catch (InterruptedException e) {
			// stopped
		}
	}

	/** Handles what has arrived or is due; false when there was nothing to do. */
	protected abstract boolean poll() throws IOException;

	protected void send(byte[] bytes) throws IOException {
		// java.io pipes refuse writes once the thread that last read them has ended, and the app
		// reads from short-lived threads. An interrupted read of the empty pipe makes this thread
		// its reader without taking a byte.
		if (appSide.available() == 0) {
			Thread.currentThread().interrupt();
			try {
				appSide.read();
			} catch (InterruptedIOException expected) {
			}
		}
		toApp.write(bytes);
		toApp.flush();
	}
}
