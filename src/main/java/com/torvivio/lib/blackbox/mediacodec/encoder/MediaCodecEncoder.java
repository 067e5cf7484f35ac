/*
 * Runs an Android MediaCodec encoder in buffer mode. The caller's thread pushes raw frames in
 * through queueInput, while a thread started by start() loops in drainOutput and hands each output
 * buffer to the subclass hooks. Subclasses supply the MediaFormat and receive codec-config data,
 * encoded frames and OutOfMemoryError reports. start() must run before queueInput, because it
 * configures the codec and caches the buffer arrays; stop() ends the loop and releases the codec.
 */
package com.torvivio.lib.blackbox.mediacodec.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * A generic base class for MediaCodec encoder.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class MediaCodecEncoder implements Runnable {
	
	/**
	 * Any color format not listed below returns the fallback string instead of a number.
	 */
	public static String colorFormatName(int colorFormat) {
		String formatName = "UNKOWN";

		switch (colorFormat) {
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
			formatName = "COLOR_FormatYUV420Planar";
			break;
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
			formatName = "COLOR_FormatYUV420PackedPlanar";
			break;
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
			formatName = "COLOR_FormatYUV420SemiPlanar";
			break;
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
			formatName = "COLOR_FormatYUV420PackedSemiPlanar";
			break;
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface:
			formatName = "COLOR_FormatSurface";
			break;
		case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
			formatName = "COLOR_QCOM_FormatYUV420SemiPlanar";
			break;
		case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
			formatName = "COLOR_TI_FormatYUV420PackedSemiPlanar";
			break;
		}

		return formatName;
	}

	/**
	 * Runs a CodecQuery on a thread named "info" and waits at most 10 seconds for it. After that,
	 * or on interrupt, it returns whether or not the query has finished.
	 */
	protected static void findCodecs(final String mimeType, final List<CodecInfo> outCodecInfo) {
		Thread thread = new Thread(new CodecQuery(mimeType, outCodecInfo), "info");
		thread.start();
		try {
			thread.join(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears outCodecInfo, then adds one entry (name plus color formats) for each encoder that
	 * advertises mimeType. Decoders are skipped. An encoder whose capabilities throw is left out
	 * rather than ending the search.
	 */
	protected static void collectCodecs(final String mimeType, final List<CodecInfo> outCodecInfo) {
		outCodecInfo.clear();
		
		final int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

			if (!codecInfo.isEncoder()) {
				continue;
			}

			String[] types = codecInfo.getSupportedTypes();
			for (String type : types) {

				if (mimeType.equals(type)) {

					try {
						MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(type);
						outCodecInfo.add(new CodecInfo(codecInfo.getName(), caps.colorFormats));
					} catch (Exception e) {
						continue;
					}
				}
			}
		}
	}

	protected abstract MediaFormat createFormat();
	
	protected abstract void onError(Throwable t);
	
	protected abstract void onEncodedFrame(ByteBuffer buffer, int offset, int size, 
			long presentationTimeUs, boolean keyFrame);
	
	protected abstract void onCodecConfig(ByteBuffer buffer, int offset, int size);

	private final String mimeType;
	
    protected final MediaCodec codec;
	/**
	 * Cached by configureCodec and indexed by the indices that the dequeue calls return.
	 * outputBuffers is replaced when the codec reports INFO_OUTPUT_BUFFERS_CHANGED.
	 */
	private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    
    private int inputIndex;
    private int outputIndex;
    
    private ByteBuffer inputBuffer;
    private ByteBuffer outputBuffer;
    
    private final MediaCodec.BufferInfo bufferInfo;
    
    private Thread thread;
    private volatile boolean running;
    
	public MediaCodecEncoder(String mimeType) throws IOException {
		this.mimeType = mimeType;
		codec = MediaCodec.createEncoderByType(mimeType);
        bufferInfo = new MediaCodec.BufferInfo();
	}
	
	/**
	 * The order matters. The subclass format is applied and the codec started before the dequeue
	 * thread exists, so drainOutput never meets an unconfigured codec.
	 */
	public void start() {
		MediaFormat format = createFormat();
		configureCodec(format);
		
		running = true;
		thread = new Thread(this, mimeType + "_dequeue_thread");
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
	
	/**
	 * Exceptions from stopping or releasing the codec are swallowed. A dequeue thread that is
	 * still inside a codec call ends through the IllegalStateException that run catches.
	 */
	public void stop() {
		running = false;
		try {
	    	codec.stop();
	    	codec.release();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Waits with no timeout for a free input buffer, then copies the first length bytes of data
	 * into it with presentationTimeUs and no flags. length must fit the buffer's capacity. If the
	 * codec is no longer usable, the IllegalStateException drops the frame without notice.
	 */
	public void queueInput(byte[] data, int length, long presentationTimeUs) {
    	try {
    		inputIndex = codec.dequeueInputBuffer(-1);
            if (inputIndex >= 0) {
                inputBuffer = inputBuffers[inputIndex];
                inputBuffer.clear();
                inputBuffer.put(data, 0, length);
                codec.queueInputBuffer(inputIndex, 
                		0, length,
                		presentationTimeUs,
                		0);
            }
    	} catch (IllegalStateException e) {
    		return;
    	}
	}
	
	@Override
	public void run() {
		Log.d(mimeType, Thread.currentThread().getName() + " started");
		
		try {

			while (running) {
				drainOutput();
			}

		} catch (IllegalStateException e) {
			// ignore - codec error
		} catch (OutOfMemoryError e) {
			// Only OutOfMemoryError reaches the subclass. A codec IllegalStateException just ends
			// the thread.
			onError(e);
		}

		Log.w(mimeType, Thread.currentThread().getName() + "is terminated");
	}
	
	private void configureCodec(MediaFormat format) {
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
	}
	
	private void drainOutput() {
		outputIndex = codec.dequeueOutputBuffer(bufferInfo, -1);
		if (outputIndex >= 0) {
			outputBuffer = outputBuffers[outputIndex];
			// Buffers flagged as codec-specific data go to onCodecConfig. Every other buffer is a
			// frame, and keyFrame is true when the sync-frame flag is set.
			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
				onCodecConfig(outputBuffer, bufferInfo.offset, bufferInfo.size);
			} else {
				onEncodedFrame(outputBuffer,
						bufferInfo.offset, bufferInfo.size,
						bufferInfo.presentationTimeUs,
						(bufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0);
			}
			
			// The hooks receive the codec's own buffer, which is released as soon as they return,
			// so a subclass must copy any bytes it needs to keep before returning.
			outputBuffer.clear();
			codec.releaseOutputBuffer(outputIndex, false);
		} else if (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == outputIndex) {
			outputBuffers = codec.getOutputBuffers();
			Log.w(mimeType, "INFO_OUTPUT_BUFFERS_CHANGED");
		} else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == outputIndex) {
			Log.e(mimeType, "INFO_OUTPUT_FORMAT_CHANGED : " + codec.getOutputFormat());
		}
	}
}
