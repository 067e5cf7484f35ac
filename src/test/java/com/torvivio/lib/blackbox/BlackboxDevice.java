package com.torvivio.lib.blackbox;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.torvivio.lib.blackbox.camera.CameraSettingsBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

/**
 * The device under Robolectric's shadows: a back camera with camcorder profiles for 480p, 720p and
 * 1080p, and an AVC encoder taking semi-planar YUV. The encoder puts out the SPS/PPS first, then
 * each frame as one slice NAL of FRAME_SIZE bytes taken from the picture, a key frame every
 * KEY_INTERVAL frames; the shadow below sets the flags a device's encoder sets.
 */
public class BlackboxDevice {
	static final byte[] SPS_PPS = { 0, 0, 0, 1, 0x67, 0x42, (byte) 0x80, 0x1E, (byte) 0xDA, 0x02, (byte) 0x80, 0, 0, 0, 1,
			0x68, (byte) 0xCE, 0x06, (byte) 0xE2 };
	static final int FRAME_SIZE = 2000;
	static final int KEY_INTERVAL = 10;
	static final int BIT_RATE_480P = 160_000;

	public static void setUp() {
		forgetProfiles();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		addCamcorderProfile(CamcorderProfile.QUALITY_480P, 640, 480, BIT_RATE_480P);
		addCamcorderProfile(CamcorderProfile.QUALITY_720P, 1280, 720, 4_000_000);
		addCamcorderProfile(CamcorderProfile.QUALITY_1080P, 1920, 1080, 8_000_000);

		MediaFormat avc = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.vendor.avc.encoder").setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
						.setIsEncoder(true).setColorFormats(new int[] { CodecCapabilities.COLOR_FormatYUV420SemiPlanar }).build())
				.build());
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 14, new AvcCodec()));
	}

	/** Profiles are detected once a process; each test's device is detected afresh. */
	public static void forgetProfiles() {
		ReflectionHelpers.setStaticField(ProfileManager.class, "instance", null);
		ReflectionHelpers.setStaticField(CameraSettingsBase.class, "capabilities", null);
	}

	private static void addCamcorderProfile(int quality, int width, int height, int bitRate) {
		ShadowCamcorderProfile.addProfile(0, quality,
				ShadowCamcorderProfile.createProfile(30, quality, 2, 2, bitRate, 30, width, height, 3, 12200, 8000, 1));
	}

	static class AvcCodec implements ShadowMediaCodec.CodecConfig.Codec {
		private boolean configSent;

		@Override
		public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
			configSent = false;
		}

		@Override
		public void process(ByteBuffer in, ByteBuffer out) {
			if (!configSent) {
				configSent = true;
				out.put(SPS_PPS);
				return;
			}
			out.putInt(1).put((byte) 0x65);
			for (int i = 5; i < FRAME_SIZE; i++) {
				out.put(in.get());
			}
		}
	}

	/** A device encoder's output flags: codec config first, then a key frame every KEY_INTERVAL. */
	@Implements(MediaCodec.class)
	public static class DeviceEncoder extends ShadowMediaCodec {
		private int frames = -1;

		@Override
		@Implementation
		protected void native_queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
			frames++;
			int deviceFlags = frames == 0 ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG
					: frames % KEY_INTERVAL == 1 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
			super.native_queueInputBuffer(index, offset, size, presentationTimeUs, flags | deviceFlags);
		}
	}
}
