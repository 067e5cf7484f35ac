/*
 * Connects the capture, encode and write stages of a recording. Camera frames from VideoReader go
 * through onFrame to the AVC encoder, and microphone chunks from AudioCapture go through
 * onAudioData to the AMR encoder. The encoded output and codec config arrive through the encoder
 * callbacks and are stored in one AccessUnitManager. A DirectMp4Writer turns the manager's buffer
 * units into normal files continuously. Each stopOutput call starts a BufferedMp4Writer that
 * writes the queue units into event files. prepareOutput must run before startOutput, and
 * cleanupOutput stops every stage.
 */
package com.torvivio.lib.blackbox.mediacodec;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.torvivio.lib.blackbox.BlackboxError;
import com.torvivio.lib.blackbox.BlackboxRecorder;
import com.torvivio.lib.blackbox.buffer.AccessUnitManager;
import com.torvivio.lib.blackbox.mediacodec.encoder.AmrEncoder;
import com.torvivio.lib.blackbox.mediacodec.encoder.AvcEncoder;
import com.torvivio.lib.blackbox.mediacodec.encoder.EncoderCallback;
import com.torvivio.lib.blackbox.mediacodec.encoder.EncoderListener;
import com.torvivio.lib.blackbox.mediacodec.encoder.MediaCodecEncoder;
import com.torvivio.lib.blackbox.recording.BaseMp4Writer;
import com.torvivio.lib.blackbox.recording.BufferedMp4Writer;
import com.torvivio.lib.blackbox.recording.DirectMp4Writer;
import com.torvivio.lib.blackbox.recording.ErrorListener;
import com.torvivio.lib.blackbox.recording.SegmentListener;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaCodecRecorder extends BlackboxRecorder
                              implements ErrorListener, SegmentListener,
                                         EncoderListener, EncoderCallback,
                                         AudioCaptureListener, VideoReaderListener {
    final String tag = getClass().getSimpleName();

    private VideoReader videoReader;
    private AudioCapture audioCapture;
    private AvcEncoder h264Encoder;
    private AmrEncoder amrEncoder;
    private FrameConverter codecReader;
    private DirectMp4Writer mp4Writer;
    private BufferedMp4Writer directWriter;

    private AccessUnitManager accessUnitManager;

    public MediaCodecRecorder(Context context, Looper looper) {
        super(context, looper);
    }

    @Override
    protected void prepareOutput() throws IOException {
        // cameraId and previewFormat come from the base recorder, and -1 means they were never
        // set, so output cannot be prepared.
        if (cameraId == -1 || previewFormat == -1) throw new IllegalStateException();

        codecReader = VideoReader.createConverter(cameraId);
        if (config.correction) {
            codecReader = VideoReader.wrapConverter(codecReader);
        }

        Log.i(tag, MediaCodecEncoder.colorFormatName(cameraId) + " / " + VideoReader.previewFormatName(previewFormat));

        accessUnitManager = new AccessUnitManager(config);

        //[-] preparing videoReader
        videoReader = new VideoReader(this, codecReader);
        videoReader.setCamera(camera);
        videoReader.configure(width, height, previewFormat);

        //[-] preparing h264Encoder
        h264Encoder = new AvcEncoder(this, cameraId);
        h264Encoder.setResolution(eventWidth, eventHeight);
        h264Encoder.setFrameRate(frameRate);
        h264Encoder.setBitrate(bitRate);
    
    
        //[-] preparing audioReader
        if (config.hasAudio) {
            // The AMR encoder is sized from the same minimum buffer size that AudioCapture uses
            // for each read.
            audioCapture = new AudioCapture(this);
            amrEncoder = new AmrEncoder(this, audioCapture.getMinBufferSize());
        }

    
        //[-] preparing recorder
        mp4Writer = new DirectMp4Writer(accessUnitManager, fileNamer);
        // Normal files are split into segments lasting config.normalFileDuration, and this
        // recorder receives the segment and error callbacks.
        mp4Writer.setSegmentListener(this);
        mp4Writer.setErrorListener(this);
        mp4Writer.setMaxDurationMs(config.normalFileDuration);

    	Log.d(tag, "onPrepare()");
    }

	@Override
	protected void startOutput() throws IOException {
        // The manager starts first and the encoders start before their sources, so each stage's
        // consumer is running before its producer starts. The file writer starts last.
        accessUnitManager.start();

        if (amrEncoder != null) amrEncoder.start();
		if (audioCapture != null) audioCapture.start();
		h264Encoder.start();

		videoReader.start(surfaceHolder);

        mp4Writer.start();
    	Log.d(tag, "onStart()");
	}

	@Override
	protected void cleanupOutput() {
    	Log.d(tag, "[+] onStop()");

        // Each field is null-checked because prepareOutput may have stopped partway, and
        // directWriter exists only after stopOutput. Producers and encoders stop first, then the
        // manager, then both writers.
        if (amrEncoder != null) amrEncoder.stop();
        if (h264Encoder != null) h264Encoder.stop();
        if (audioCapture != null) audioCapture.stop();
        if (videoReader != null) videoReader.stop();

        if (accessUnitManager != null) accessUnitManager.stop();

        if (directWriter != null) directWriter.stop();
        if (mp4Writer != null) mp4Writer.stop();
    	Log.w(tag, "[-] onStop()");
	}
	
	@Override
	protected void stopOutput() {
		Log.d(tag, "onEvnet()");
        // A key frame is requested, and then a new BufferedMp4Writer is started on the same
        // manager to write an event file alongside the ongoing normal recording.
        accessUnitManager.requestKeyFrame();

		directWriter = new BufferedMp4Writer(accessUnitManager, fileNamer);
		directWriter.setSegmentListener(this);
		directWriter.start();
	}

	@Override
	protected void releaseOutput() {
	}

	@Override
	public void onFrame(byte[] buffer, long timestamp) {
        // The whole preview buffer is queued, with the reader's timestamp passed through
        // unchanged.
        h264Encoder.queueInput(buffer, buffer.length, timestamp);
	}

	@Override
	public void onReaderError(VideoReader reader, Throwable t) {
		// This error is only logged; encoder, audio and writer errors are also reported through
		// notifyError.
		Log.e(tag, "VideoReader error : " + t.getMessage(), t);
	}

	@Override
	public void onEncodedFrame(ByteBuffer buf, int offset, int size, long presentationTimeUs,
			boolean isSync) {
		accessUnitManager.addVideoFrame(buf, offset, size, presentationTimeUs, isSync);
	}

	@Override
	public void onCodecConfig(ByteBuffer buf, int offset, int size) {
		accessUnitManager.loadChunkData(buf, offset, size);
	}

	@Override
	public void onAvcEncoderError(AvcEncoder encoder, Throwable e) {
		Log.e(tag, "H264Encoder : " + e);
		notifyError(BlackboxError.RUNNING_ERROR, e);
	}

	@Override
	public void onAudioData(byte[] buf, int size, long ptsUs) {
		// amrEncoder is set whenever audioCapture exists, because both are created under
		// config.hasAudio.
		amrEncoder.queueInput(buf, size, ptsUs);
	}

	@Override
	public void onAudioError(AudioCapture reader, Throwable t) {
		notifyError(BlackboxError.RUNNING_ERROR, t);
		Log.e(tag, "audioReader : " + t.getMessage());
	}

	@Override
	public void onEncodedAudio(ByteBuffer amrBuffer, int offset, int size) {
		accessUnitManager.addAudioBuffer(amrBuffer, offset, size);
	}

	@Override
	public void onAmrEncoderError(AmrEncoder encoder, Throwable t) {
		notifyError(BlackboxError.RUNNING_ERROR, t);
		Log.e(tag, "AMREncoder : " + t.getMessage());
	}

	@Override
	public void onSegmentOpened(BaseMp4Writer writer, File segmentFile,
			long segmentStartTs) {
		// The writer's type tells the two outputs apart: DirectMp4Writer segments are normal
		// files, and any other writer's segments are event files.
		if (writer instanceof DirectMp4Writer)
			onNormalFileWriteStart(segmentFile, segmentStartTs);
		else
			onEventFileWriteStart(segmentFile, segmentStartTs);
	}

	@Override
	public void onSegmentClosed(BaseMp4Writer writer, File segmentFile,
			long lastTimestamp) {
		if (writer instanceof DirectMp4Writer)
			onNormalFileWriteStop(segmentFile, lastTimestamp);
		else
			onEventFileWriteStop(segmentFile, lastTimestamp);
	}

    @Override
    public void onWriterError(BaseMp4Writer writer, Throwable t) {
		Log.e(tag, "onError : " + writer.getClass().getSimpleName());
    	notifyError(BlackboxError.RUNNING_ERROR, t);
    }

}
