/*
 * Configures a MediaCodec H.264 ("video/avc") encoder and forwards everything it produces to an
 * EncoderCallback. The base class calls createFormat inside start(), so the resolution, bitrate
 * and frame-rate setters take effect only if they are called before start(). Codec-config data,
 * encoded frames and errors arrive on the base class's dequeue thread and are passed on unchanged.
 * Errors carry this encoder, so one listener can tell which encoder failed.
 */
package com.torvivio.lib.blackbox.mediacodec.encoder;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * A MediaCodec encoder for AVC.
 * - Video | mime type : video/avc
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AvcEncoder extends MediaCodecEncoder {

	static final String TAG = AvcEncoder.class.getSimpleName();
	
	private int width = 720;
	private int height = 480;
	private int bitrate = 1 * 1000 * 1000;	// 1Mbps
	private int frameRate = 30;
	
	/**
	 * Layout of the raw input frames. It is fixed at construction and written into the format, so
	 * every frame passed to queueInput must use this layout.
	 */
	private final int colorFormat;
	
    private final EncoderCallback listener;
    
    public AvcEncoder(EncoderCallback listener, int colorFormat) throws IOException {
		super("video/avc");
		
		if (null == listener) {
			throw new IllegalArgumentException();
		}
		
		this.listener = listener;
		this.colorFormat = colorFormat;
	}

    @Override
    protected MediaFormat createFormat() {
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // An interval of 1 asks the codec for a sync frame about once per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        return format;
	}
    
    @Override
    protected void onCodecConfig(ByteBuffer buffer, int offset, int size) {
    	listener.onCodecConfig(buffer, offset, size);
    }
    
	@Override
	protected void onEncodedFrame(ByteBuffer buffer, int offset, int size,
			long presentationTimeUs, boolean keyFrame) {
		listener.onEncodedFrame(buffer, offset, size, presentationTimeUs, keyFrame);
	}
	
	@Override
	protected void onError(Throwable t) {
		listener.onAvcEncoderError(this, t);
	}
	
	public void setResolution(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	
	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}
	
	/**
	 * Fills outCodecInfo with the encoders that accept video/avc, subject to the time limit in
	 * findCodecs.
	 */
	public static void findAvcCodecs(final List<CodecInfo> outCodecInfo) {
		findCodecs("video/avc", outCodecInfo);
	}
}
