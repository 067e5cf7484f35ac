/*
 * Records 8 kHz mono 16-bit PCM from the microphone on its own thread and passes each chunk it
 * reads to an AudioCaptureListener, with a timestamp in microseconds. The constructor creates the
 * AudioRecord and the thread, start launches run, and stop clears the flag and joins. Because run
 * releases the AudioRecord when it exits, an instance can record only once.
 */
package com.torvivio.lib.blackbox.mediacodec;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

public class AudioCapture implements Runnable {
	private final int sampleRate = 8000;
	private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private final int bufferCount = 8;

	private volatile boolean running = false;

	private AudioRecord audioRecord;
	private AudioCaptureListener listener;

	private Thread thread;

	public AudioCapture(AudioCaptureListener listener) {
		this.listener = listener;
		this.audioRecord = new AudioRecord(
				MediaRecorder.AudioSource.MIC,
				sampleRate, channelConfig,
				audioFormat, getMinBufferSize());
		this.thread = new Thread(this, "read_audio_thread");
	}

	public void start() {
		running = true;
		thread.start();
	}

	public void stop() {
		running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}

	public int getMinBufferSize() {
		return AudioRecord.getMinBufferSize(sampleRate, channelConfig,
				audioFormat);
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

		int bufferIndex = 0;
		// Eight buffers are used in turn, so a buffer handed to the listener is not filled again
		// until seven more reads have happened.
		byte[][] audioBuffers = new byte[bufferCount][getMinBufferSize()];

		int readAudioBytes = 0;

		try {
			audioRecord.startRecording();
			while (running) {
				// The index advances before it is used: the first read fills buffer 1, and the
				// eighth read wraps around to buffer 0.
				bufferIndex++;
				bufferIndex %= bufferCount;

				byte[] audioBuffer = audioBuffers[bufferIndex];
				// AudioRecord.read returns a negative error code on failure, and that value is
				// passed on as it is.
				readAudioBytes = audioRecord.read(audioBuffer, 0, audioBuffer.length);

				listener.onAudioData(audioBuffer, readAudioBytes, System.nanoTime() / 1000);
			}
		} catch (Exception e) {
			Log.e("test", "audio reader : " + e + " / " + e.getMessage());
			listener.onAudioError(this, e);
			return;
		} finally {
			try {
				// stop throws IllegalStateException if recording never started; ignoring it lets
				// release still run.
				audioRecord.stop();
			} catch (IllegalStateException e) {
			}
			audioRecord.release();
		}
	}
}
