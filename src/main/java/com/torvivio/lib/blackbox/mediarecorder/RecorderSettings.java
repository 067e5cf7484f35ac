/*
 * A plain holder filled through its setters, with nothing checked or copied. Only the video size,
 * frame rate, bit rate, orientation hint and the two sources can change; the container and both
 * encoders come from fixed getters.
 */
package com.torvivio.lib.blackbox.mediarecorder;

import android.media.MediaRecorder;

/**
 * What MediaRecorderWrapper sets on a MediaRecorder; -1 leaves a value unset. A segment is MPEG-4
 * with H.264 from the camera, and AMR-NB when an audio source is set.
 */
public class RecorderSettings {
	private int videoWidth = -1;
	private int videoHeight = -1;
	private int videoFrameRate = -1;
	private int videoBitRate = -1;
	private int orientationHint = -1;
	/**
	 * Unlike the other fields, this does not start at -1, so the camera is chosen even when no
	 * caller sets a video source.
	 */
	private int videoSource = MediaRecorder.VideoSource.CAMERA;
	/**
	 * This field alone switches all four audio getters below. While it stays -1 they return -1 as
	 * well, so a segment without sound gets no audio encoder, channel count, rate or bit rate.
	 */
	private int audioSource = -1;

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public int getVideoFrameRate() {
		return videoFrameRate;
	}

	public void setVideoFrameRate(int videoFrameRate) {
		this.videoFrameRate = videoFrameRate;
	}

	public int getVideoBitRate() {
		return videoBitRate;
	}

	public void setVideoBitRate(int videoBitRate) {
		this.videoBitRate = videoBitRate;
	}

	public int getOrientationHint() {
		return orientationHint;
	}

	public void setOrientationHint(int orientationHint) {
		this.orientationHint = orientationHint;
	}

	public int getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(int videoSource) {
		this.videoSource = videoSource;
	}

	public int getAudioSource() {
		return audioSource;
	}

	public void setAudioSource(int audioSource) {
		this.audioSource = audioSource;
	}

	public int getOutputFormat() {
		return MediaRecorder.OutputFormat.MPEG_4;
	}

	public int getVideoEncoder() {
		return MediaRecorder.VideoEncoder.H264;
	}

	/**
	 * For example, after setAudioSource(MediaRecorder.AudioSource.MIC) this returns AMR_NB. The
	 * getters below then give 1 channel, 8000 Hz and 12200 bps, which is AMR-NB's mono 8 kHz, 12.2
	 * kbps mode.
	 */
	public int getAudioEncoder() {
		return audioSource == -1 ? -1 : MediaRecorder.AudioEncoder.AMR_NB;
	}

	public int getAudioChannels() {
		return audioSource == -1 ? -1 : 1;
	}

	public int getAudioSamplingRate() {
		return audioSource == -1 ? -1 : 8000;
	}

	public int getAudioBitRate() {
		return audioSource == -1 ? -1 : 12200;
	}
}
