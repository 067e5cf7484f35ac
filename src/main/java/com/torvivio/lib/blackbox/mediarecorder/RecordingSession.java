/*
 * Records MediaRecorder video as a chain of timed segments for BlackboxRecorder. prepareOutput
 * prepares a wrapper for a new normal file, and startOutput starts it with a SegmentTimer of
 * normalFileDuration; when the timer finishes, restartRecording stops the segment and opens the
 * next. stopOutput shortens the running segment and names a pending event file. When that segment
 * stops, it goes to an EventExtractor, which cleanupOutput waits for.
 */
package com.torvivio.lib.blackbox.mediarecorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Looper;
import android.util.Log;

import com.torvivio.lib.blackbox.BlackboxError;
import com.torvivio.lib.blackbox.BlackboxRecorder;
import com.torvivio.lib.blackbox.camera2.SdkVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class RecordingSession extends BlackboxRecorder implements RecorderErrorListener {
	
	final String tag = RecordingSession.class.getSimpleName();

	// ================================================================================
	// Recorder related variables
	// ================================================================================
	private MediaRecorderWrapper recorderWrapper;
	private RecorderSettings recorderSettings;
	private SegmentTimer countDownTimer = null;
	
	/**
	 * Non-null once an event file has been named; extractEvent also locks on this string.
	 */
	String eventFilePath = null;
	EventExtractor eventExtractor;

	private boolean stopped = false;
	private File currentFile;
	/**
	 * Zero from preparing a segment until its recorder starts, then the start time in
	 * milliseconds.
	 */
	private long startTimeMillis = 0L;
	/**
	 * Milliseconds left in the current segment, written by SegmentTimer ticks and zeroed when the
	 * timer finishes or is cancelled.
	 */
	long remainTime;

	public RecordingSession(Context context, Looper looper) {
		super(context, looper);
	}
	
	@Override
	protected void prepareOutput() throws IOException {
		stopped = false;
		recorderSettings = prepare();
		getRecorderType();
	}

	@Override
	protected void startOutput() {
		getState();
	}

	@Override
	protected void cleanupOutput() {
		// Set first so a timer that finishes afterwards does not start a new segment.
		stopped = true;

		try {
			isEventAllowed();
			if (eventExtractor != null) {
				Log.d(tag, "begin waiting event extractor");
				eventExtractor.join();
				Log.d(tag, "end waiting event extractor");
			}
		} catch (Exception e) {
			Log.e(tag, "cleanupOutput Error : ", e);
			notifyError(BlackboxError.RUNNING_ERROR, e);
		}	
	}

	@Override
	protected void stopOutput() {
		Log.d(tag, "remainTime=" + remainTime + ", eventDuration=" + config.eventFileDuration);

		// Restarting the timer with half the event duration ends the current segment that long
		// after this call; with a duration of 20000 the segment stops 10000 ms later.
		cancelCountdown();
		startCountdown(config.eventFileDuration / 2);

		// Only the first call names an event file; later calls only shorten the timer again.
		if (eventFilePath == null) {
			Date date = Calendar.getInstance().getTime();
			File eventFile = fileNamer.createEventFile(date);
			eventFilePath = eventFile.getAbsolutePath();
			long startTime = startTimeMillis;
			// clipStart is the intended clip start, half a duration before the event. It is used if
			// the segment began at or before clipStart - eventDuration/2, otherwise the segment
			// start is used. Example: duration 20000 and event at 100000 gives clipStart 90000. A
			// start at 75000 yields 90000, and a start at 85000 yields 85000.
			long clipStart = date.getTime() - config.eventFileDuration / 2;
			Log.d(tag, "startTime = " + clipStart);
			onEventFileWriteStart(eventFile, (startTime <= (clipStart - config.eventFileDuration / 2)) ? clipStart : startTime);
		}
	}
	
	@Override
	protected void releaseOutput() {
	}

	/**
	 * Opens a segment named from the current time, with a fresh wrapper prepared from
	 * recorderSettings. It always returns true, and a failing prepare throws instead.
	 */
	private boolean getRecorderType() throws IOException {
		currentFile = fileNamer.createNormalFile(Calendar.getInstance().getTime());
		recorderWrapper = new MediaRecorderWrapper(currentFile.getAbsolutePath());
		recorderWrapper.setErrorListener(this);
		if (camera != null) {
			recorderWrapper.setCamera(camera);
		}
		if (surfaceHolder != null) {
			recorderWrapper.setPreviewSurface(surfaceHolder.getSurface());
		}

		recorderWrapper.prepare(recorderSettings);
		startTimeMillis = 0;
		return true;
	}

	/**
	 * Starts the prepared recorder, its countdown and the start-time report in that order; any
	 * exception is logged and rethrown.
	 */
	private void getState() {
		try {
			recorderWrapper.start();
			startCountdown(config.normalFileDuration);
			startTimeMillis = System.currentTimeMillis();
			onNormalFileWriteStart(currentFile, startTimeMillis);
		} catch (Exception e) {
			Log.e(tag, "onMediaRecorderEngineStart Error : ", e);
			throw e;
		}
	}

	/**
	 * Stops and reports the current segment. If an event file is pending, the event is then
	 * extracted from that segment, using the segment's end time as reference.
	 */
	private void isEventAllowed() {
		/* Normal Stop */
		cancelCountdown();
		
		if (recorderWrapper != null) {
			// The wrapper's stop releases the recorder. The wrapper is dropped so this session's
			// stop() cannot stop it a second time.
			recorderWrapper.stop();
			recorderWrapper = null;
		}

		long endTimeMillis = System.currentTimeMillis();
		onNormalFileWriteStop(currentFile, endTimeMillis);
		
		 if (eventFilePath != null) {
			 File normalFile = new File(eventFilePath);
			 extractEvent(currentFile.getAbsolutePath(), endTimeMillis, normalFile);
		 }
	}
	
	/**
	 * Stops the recorder directly and ignores any failure, so super.stop() always runs.
	 */
	@Override
	public void stop() {
		try {
			Log.d(tag, "direct stop");
			if (recorderWrapper != null) {
				recorderWrapper.stop();
				recorderWrapper = null;
			}
		} catch (Exception e) {
		}
		super.stop();
	}

	// ================================================================================
	// Private method to MediaRecorder
	// ================================================================================
	private RecorderSettings prepare() {
		RecorderSettings settings = new RecorderSettings();
		settings.setVideoWidth(eventWidth);
		settings.setVideoHeight(eventHeight);
		settings.setVideoFrameRate(frameRate);
		settings.setVideoBitRate(bitRate);
		if (SdkVersion.isApiLevel9OrLater()) {
			settings.setOrientationHint(config.orientation);
		}

		if(config.hasAudio) {
			settings.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			settings.setAudioSource(MediaRecorder.AudioSource.MIC);
		}
		return settings;
	}

	// ================================================================================
	// Count down timer for video interval
	// ================================================================================
	private void startCountdown(long interval) {
		cancelCountdown();
		remainTime = interval;
		countDownTimer = new SegmentTimer(this, interval, 1000L);
		countDownTimer.start();
	}

	@Override
	public void onRecorderError() {
		notifyError(BlackboxError.RUNNING_ERROR, null);
	}

	/**
	 * Runs when a segment's timer finishes: it ends the segment, sleeps 500 ms on the calling
	 * thread, then prepares and starts the next. It does nothing once stopped is set, and failures
	 * are reported as RUNNING_ERROR rather than thrown.
	 */
	final void restartRecording() {
		if (!stopped) {
			try {
				isEventAllowed();
				Thread.sleep(500);
				if (getRecorderType()) {
					getState();
				}
			} catch (Exception e) {
				Log.e(tag, "internal restart Error : ", e);
				notifyError(BlackboxError.RUNNING_ERROR, e);
			}
		}
	}
	
	private void cancelCountdown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
			remainTime = 0;
		}
	}
	
	private void extractEvent(final String videoFilePath, final long headerRef, final File tmpFile) {
		// Only one extractor is created while the field is set. If the output cannot be opened,
		// the pending event is cleared so a later stopOutput can name a new file.
		synchronized (eventFilePath) {
            try {
            	if (eventExtractor == null) {
	                eventExtractor = new EventExtractor(videoFilePath, eventFilePath, config.eventFileDuration, config.orientation, new ExtractCallback(this, tmpFile, headerRef));
	                eventExtractor.start();
            	}
            } catch (FileNotFoundException e) {
            	Log.e(tag, "ExtractEventFile Error : ", e);
            	eventFilePath = null;
            	eventExtractor = null;
            	notifyError(BlackboxError.EVENT_ERROR, e);
            }
		}
	}
}
