package com.torvivio.lib.blackbox.mediacodec;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.view.SurfaceHolder;

import com.torvivio.lib.blackbox.mediacodec.preview.FrameProcessor;

import java.io.IOException;

/**
 * Takes the camera's preview frames, converts each to the encoder's colour format and hands it to
 * the listener on the frame thread.
 */
public class VideoReader extends FrameProcessor {

	private final VideoReaderListener listener;
	private final FrameConverter converter;
	private byte[] converted;

	public VideoReader(VideoReaderListener listener, FrameConverter converter) {
		this.listener = listener;
		this.converter = converter;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	@Override
	public void configure(int width, int height, int format) {
		super.configure(width, height, format);
	}

	/**
	 * Shows the preview on the surface and starts the frames.
	 */
	public void start(SurfaceHolder surfaceHolder) throws IOException {
		setPreviewDisplay(surfaceHolder);
		camera.startPreview();
	}

	@Override
	protected void startCapture() {
		converted = new byte[frameWidth * frameHeight * 3 / 2];
	}

	@Override
	protected void onFrame(byte[] frame, long timestamp) {
		converter.convert(frame, frameFormat, frameWidth, frameHeight, converted);
		listener.onFrame(converted, timestamp);
	}

	@Override
	protected void onError(Camera camera, Throwable t) {
		listener.onReaderError(this, t);
	}

	/**
	 * The converter for an encoder colour format: planar (I420) for the planar formats,
	 * semi-planar (NV12) for all others.
	 */
	public static FrameConverter createConverter(int colorFormat) {
		return new YuvConverter(colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
				|| colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar);
	}

	/**
	 * Colour correction, for encoders that read the chroma planes the other way round: the
	 * frame's U and V are swapped before the converter reads it.
	 */
	public static FrameConverter wrapConverter(final FrameConverter converter) {
		return new FrameConverter() {
			@Override
			public void convert(byte[] frame, int previewFormat, int width, int height, byte[] out) {
				YuvConverter.swapChroma(frame, previewFormat, width, height);
				converter.convert(frame, previewFormat, width, height, out);
			}
		};
	}

	public static String previewFormatName(int format) {
		switch (format) {
		case ImageFormat.NV21:
			return "NV21";
		case ImageFormat.YV12:
			return "YV12";
		default:
			return "UNKNOWN(" + format + ")";
		}
	}

	/**
	 * NV21 (Y, then V/U pairs) or YV12 (Y, V plane, U plane, rows padded to 16 bytes) to I420 or
	 * NV12.
	 */
	static class YuvConverter implements FrameConverter {
		private final boolean planar;

		YuvConverter(boolean planar) {
			this.planar = planar;
		}

		@Override
		public void convert(byte[] frame, int previewFormat, int width, int height, byte[] out) {
			boolean yv12 = previewFormat == ImageFormat.YV12;
			int yStride = yv12 ? align16(width) : width;
			int cStride = yv12 ? align16(yStride / 2) : width;
			for (int row = 0; row < height; row++) {
				System.arraycopy(frame, row * yStride, out, row * width, width);
			}
			int ySize = width * height;
			int vPlane = yStride * height;
			int uPlane = vPlane + cStride * height / 2;
			for (int row = 0; row < height / 2; row++) {
				for (int col = 0; col < width / 2; col++) {
					byte v = yv12 ? frame[vPlane + row * cStride + col] : frame[vPlane + row * cStride + 2 * col];
					byte u = yv12 ? frame[uPlane + row * cStride + col] : frame[vPlane + row * cStride + 2 * col + 1];
					if (planar) {
						out[ySize + row * width / 2 + col] = u;
						out[ySize + ySize / 4 + row * width / 2 + col] = v;
					} else {
						out[ySize + row * width + 2 * col] = u;
						out[ySize + row * width + 2 * col + 1] = v;
					}
				}
			}
		}

		static void swapChroma(byte[] frame, int previewFormat, int width, int height) {
			boolean yv12 = previewFormat == ImageFormat.YV12;
			int yStride = yv12 ? align16(width) : width;
			int start = yStride * height;
			int planeSize = align16(yStride / 2) * height / 2;
			int step = yv12 ? 1 : 2;
			int end = yv12 ? start + planeSize : start + width * height / 2;
			for (int i = start; i < end; i += step) {
				int j = yv12 ? i + planeSize : i + 1;
				byte b = frame[i];
				frame[i] = frame[j];
				frame[j] = b;
			}
		}

		private static int align16(int n) {
			return (n + 15) / 16 * 16;
		}
	}
}
