/*
 * Chooses an encoder input color format from the AVC codecs found, derives a matching camera
 * preview format, then prunes and rewrites the candidate camera profiles and registers each
 * remaining one with addProfile as a MEDIA_CODEC profile. The first loop settles the two formats,
 * the removal pass drops unsupported size pairs, and the last loop sets each profile's encode size
 * and enabled flag. If no usable color format is found, no profile is added.
 */
package com.torvivio.lib.blackbox.mediacodec;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.util.Log;

import com.torvivio.lib.blackbox.CodecType;
import com.torvivio.lib.blackbox.EngineProfileSet;
import com.torvivio.lib.blackbox.camera.ProfileInfo;
import com.torvivio.lib.blackbox.mediacodec.encoder.AvcEncoder;
import com.torvivio.lib.blackbox.mediacodec.encoder.CodecInfo;
import com.torvivio.lib.blackbox.mediacodec.encoder.MediaCodecEncoder;

import java.util.ArrayList;
import java.util.List;

@TargetApi(16)
public class CodecProfileFilter extends EngineProfileSet {
	@SuppressLint("DefaultLocale")
	@Override
	protected void collectProfiles(List<ProfileInfo> profiles) {
		//[-] finding the color format
		List<CodecInfo> infos = new ArrayList<CodecInfo>();
		int encoderColorFormat = -1;
		int previewFormat = -1;
		String name = "unknown";

		//[o] obtaining the default encoder's color format
		AvcEncoder.findAvcCodecs(infos);

		// Each pass overwrites both formats, so the last codec that is not skipped decides the
		// result. A lowercased name with "google" after its first character is skipped, but name
		// is assigned before the skip and so still holds the last codec's name.
		for (CodecInfo info : infos) {
			name = info.name.toLowerCase();
			
			if ((name.indexOf("google")) > 0) continue;
			encoderColorFormat = pickColorFormat(info.colorFormats);
			previewFormat = mapColorFormat(encoderColorFormat);
		}
		Log.i("profile", MediaCodecEncoder.colorFormatName(encoderColorFormat) + " / " + VideoReader.previewFormatName(previewFormat));
				
		// When the last codec examined gives -1, the method returns here, even if an earlier codec
		// had a usable format.
		if (encoderColorFormat < 0) return;
	
		//[-] determining the available encoding profiles
		for (int i = profiles.size() - 1; i >= 0; --i) {
			ProfileInfo profile = profiles.get(i);

			if ((profile.imageWidth == profile.previewWidth) && (profile.imageHeight == profile.previewHeight)) {
				if (1920 == profile.imageWidth)
					profiles.remove(i);
			} else if ((profile.imageWidth != 1280) || (profile.imageHeight != 720)
					|| (profile.previewWidth != 1280) || (profile.previewHeight != 800)) {
				profiles.remove(i);
	
			}
		}

		// The qcom check below reads name as the first loop left it. With a qcom codec, a 720x480
		// encode size is registered as disabled.
		for (ProfileInfo profile : profiles) {
			//[-] determining whether the image size is same with the preview size or not
			boolean flag = true;
			int pw = 0;
			int ph = 0;

			// A kept 1280x720 image over a 1280x800 preview is rewritten to encode at 1280x800 and
			// is registered with flag false. Profiles whose sizes already matched are registered
			// with flag true.
			if ((profile.imageWidth != profile.previewWidth)
					|| (profile.imageHeight != profile.previewHeight)) {
				profile.imageWidth = profile.previewWidth;
				profile.imageHeight = profile.previewHeight;
				pw = profile.imageWidth;
				ph = profile.imageHeight;
				flag = false;
			} else {
				pw = profile.previewWidth;
				ph = profile.previewHeight;	
				flag = true;
			}

			//[-] excluding the unavailable profile
			if (name.indexOf("qcom") > 0)
				if ((pw == 720) && (ph == 480))
					flag = false;

			//[-] adding the corrected profile
			this.addProfile(CodecType.MEDIA_CODEC,
					flag,
					profile.previewWidth, profile.previewHeight,
					previewFormat,
					pw, ph,
					profile.frameRate, profile.bitRate,
					encoderColorFormat);
		}
	}
	

	/**
	 * Any of the three semi-planar variants is returned as soon as it appears in the list.
	 * Otherwise the preference is planar, then packed planar, then packed semi-planar. For
	 * example, [Planar, SemiPlanar] gives SemiPlanar, and [PackedSemiPlanar, Planar] gives Planar.
	 * A null list, or no match, gives -1.
	 */
	private int pickColorFormat(int[] formats) {
		if (formats == null) return (-1);

		boolean hasPlanar = false;
		boolean hasPackedPlanar = false;
		boolean hasPackedSemiPlanar = false;

		for (int i = 0; i < formats.length; ++i) {
			switch (formats[i]) {
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
				return (formats[i]);
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
				hasPlanar = true;
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
				hasPackedPlanar = true;
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
				hasPackedSemiPlanar = true;
				break;
			}
		}
		if (hasPlanar)
			return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
		else if (hasPackedPlanar)
			return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;
		else if (hasPackedSemiPlanar)
			return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar;
		else
			return (-1);
	}

	/**
	 * The preview format defaults to NV21. Planar encoder formats map to YV12 when the camera
	 * lists YV12, semi-planar ones keep NV21, and any other input returns -1.
	 */
	private int mapColorFormat(int encoderF) {
		@SuppressWarnings("deprecation")
		int previewF = android.graphics.ImageFormat.NV21;

		switch (encoderF) {
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
			// When YV12 is not available, control falls through into the semi-planar cases, and
			// the preview format stays NV21.
			if (supportsNv12()) {
				previewF = android.graphics.ImageFormat.YV12;
				break;
			}
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
		case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
		case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
			break;
		default:
			return -1;
		}
		return previewF;
	}

	/**
	 * Returns true as soon as the camera's supported preview formats include ImageFormat.YV12.
	 */
	private boolean supportsNv12() {
		boolean supports = false;
		for (int color : getSupportedPreviewFormats()) {
			if (color == android.graphics.ImageFormat.YV12) {
				return true;
			}
		}
		return supports;
	}
}
