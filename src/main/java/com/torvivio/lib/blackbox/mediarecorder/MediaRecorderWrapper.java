/*
 * Drives a single MediaRecorder for one output file and relays its errors. Callers set the camera,
 * preview surface and error listener, then call prepare, which builds and prepares the recorder
 * from RecorderSettings. start begins recording, and stop finishes it, frees the recorder and
 * locks the camera again. Settings equal to -1 are left unset, and only unknown recorder errors
 * reach the error listener.
 */
package com.torvivio.lib.blackbox.mediarecorder;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.Surface;

import com.torvivio.lib.blackbox.camera2.SdkVersion;

import java.io.IOException;

/**
 * Single use: prepare builds one MediaRecorder and stop releases it, so a new wrapper is needed
 * per segment.
 */
public class MediaRecorderWrapper implements MediaRecorder.OnErrorListener,
		MediaRecorder.OnInfoListener {

	private MediaRecorder mediaRecorder;
	private RecorderSettings settings;

	private String outputPath;
	
	private RecorderErrorListener errorListener;

	private Camera camera;
	private Surface previewSurface;

	public MediaRecorderWrapper(String outputPath) {
		this.outputPath = outputPath;
	}

	/**
	 * The camera and the preview surface are read only during prepare, so they must be set before
	 * it.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public void setPreviewSurface(Surface previewSurface) {
		this.previewSurface = previewSurface;
	}

	public void setErrorListener(RecorderErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void prepare(RecorderSettings settings) throws IOException {
		this.settings = settings;
		configureRecorder();
	}

	/**
	 * Requires a successful prepare; before it the recorder field is null.
	 */
	public void start() {
		mediaRecorder.start();
	}

	public void stop() {
		// MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
		// example when it is stopped right after start. The exception is logged, and release in
		// finally frees the recorder either way.
		try {
			mediaRecorder.stop();
		} catch (Exception e) {
			Log.e("MediaRecorderWrapper", "stop() has error : " + e.getMessage());
		} finally {
			mediaRecorder.release();
		}
		
		// A lock failure is ignored, and so is a null camera, whose NullPointerException is also a
		// RuntimeException.
		try {
			camera.lock();
		} catch (RuntimeException e) {
		}
	}

	// ================================================================================
	// Implementation for MediaRecorder Error listener
	// ================================================================================
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Only MEDIA_RECORDER_ERROR_UNKNOWN is forwarded, while every code is logged.
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN:
			if (errorListener != null) {
				errorListener.onRecorderError();
			}
			break;
		default:
			break;
		}
		Log.e("MediaRecorderWrapper", "MediaRecorder onError what=" + what);
	}

	// ================================================================================
	// Implementation for MediaRecorder Info listener
	// ================================================================================
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Limits reached are only logged; nothing here stops or restarts the recorder.
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			Log.i("MediaRecorderWrapper", "MEDIA_RECORDER_INFO_MAX_DURATION_REACHED");
			break;
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			Log.i("MediaRecorderWrapper", "MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED");
			break;
		default:
			break;
		}
	}

	// ================================================================================
	// Internal methods
	// ================================================================================
	private void configureRecorder() throws IOException {
		// MediaRecorder requires this order: sources, then output format, then output file,
		// encoder parameters and encoders, and prepare last.
		mediaRecorder = new MediaRecorder();

		if (camera != null) {
			// The camera must be unlocked before MediaRecorder can use it. stop locks it again.
			camera.unlock();
			mediaRecorder.setCamera(camera);
		}

		mediaRecorder.setOnErrorListener(this);
		mediaRecorder.setOnInfoListener(this);
		
		if (settings.getVideoSource() != -1) {
			mediaRecorder.setVideoSource(settings.getVideoSource());
		}

		if (settings.getAudioSource() != -1) {
			mediaRecorder.setAudioSource(settings.getAudioSource());
		}

		mediaRecorder.setOutputFormat(settings.getOutputFormat());
		mediaRecorder.setOutputFile(outputPath);
		
		Log.e("MediaRecorderWrapper", "[prepare] setOutputFile done");

		// Video size is set whenever a video encoder is chosen, while frame rate and bit rate are
		// optional.
		if (settings.getVideoEncoder() != -1) {
			mediaRecorder
					.setVideoSize(settings.getVideoWidth(), settings.getVideoHeight());
			if (settings.getVideoFrameRate() != -1) {
				mediaRecorder.setVideoFrameRate(settings.getVideoFrameRate());
			}
			if (settings.getVideoBitRate() != -1) {
				mediaRecorder.setVideoEncodingBitRate(settings.getVideoBitRate());
			}
			mediaRecorder.setVideoEncoder(settings.getVideoEncoder());
		}

		if (settings.getAudioEncoder() != -1) {
			if (settings.getAudioChannels() != -1) {
				mediaRecorder.setAudioChannels(settings.getAudioChannels());
			}
			if (settings.getAudioSamplingRate() != -1) {
				mediaRecorder
						.setAudioSamplingRate(settings.getAudioSamplingRate());
			}
			if (settings.getAudioBitRate() != -1) {
				mediaRecorder
						.setAudioEncodingBitRate(settings.getAudioBitRate());
			}
			mediaRecorder.setAudioEncoder(settings.getAudioEncoder());
		}

		if (previewSurface != null) {
			mediaRecorder.setPreviewDisplay(previewSurface);
		}

		// Only a positive hint is applied, and only on API level 9 or later, so 0 keeps the
		// recorder's default orientation.
		if (settings.getOrientationHint() > 0) {
			if (SdkVersion.isApiLevel9OrLater()) {
				setOrientation(mediaRecorder, settings.getOrientationHint());
			}
		}

		// A prepare failure throws IOException out through prepare() to the caller.
		mediaRecorder.prepare();
	}

	@TargetApi(9)
	private void setOrientation(MediaRecorder recorder, int orientation) {
		if (SdkVersion.isApiLevel9OrLater()) {
			try {
				recorder.setOrientationHint(settings
						.getOrientationHint());
			} catch (Exception e) {
			}
		}
	}
}
