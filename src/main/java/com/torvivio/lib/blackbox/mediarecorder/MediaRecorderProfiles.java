/*
 * Builds the MEDIA_RECORDER profiles from the camera's camcorder options during EngineProfileSet
 * construction. It picks one option each for widths 640, 720 and 1280, and 1920x1080 falling back
 * to 1920x1088, and adds them in that order. For the first three widths a missing option is
 * replaced by a fallback with autofocus off and bit rate 0, while 1920 is added only when offered.
 */
package com.torvivio.lib.blackbox.mediarecorder;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.torvivio.lib.blackbox.CodecType;
import com.torvivio.lib.blackbox.EngineProfileSet;
import com.torvivio.lib.blackbox.camera.ProfileInfo;

import java.util.List;

public class MediaRecorderProfiles extends EngineProfileSet {

	@Override
	protected void collectProfiles(List<ProfileInfo> options) {
		ProfileInfo size640x480 = null;
		ProfileInfo size720x480 = null;
		ProfileInfo size1280x720 = null;
		ProfileInfo size1920x1080 = null;
		ProfileInfo size1920x1088 = null;

		// find each CamcorderProfiles for resolution
		for (ProfileInfo pf : options) {
			// Only the width is compared for the first three sizes, and a later option with the
			// same width replaces an earlier one.
			if (640 == pf.imageWidth) {
				size640x480 = pf;
			} else if (720 == pf.imageWidth) {
				size720x480 = pf;
			} else if (1280 == pf.imageWidth) {
				size1280x720 = pf;
			} else if (1920 == pf.imageWidth) {
				if (1080 == pf.imageHeight) {
					size1920x1080 = pf;
				} else if (1088 == pf.imageHeight) {
					size1920x1088 = pf;
				}
			}
		}

		// make profile
		if (size640x480 != null) {
			addCamcorderProfile(size640x480);
		} else {
			addDefaultProfile(640, 480);
		}

		if (size720x480 != null) {
			addCamcorderProfile(size720x480);
		} else {
			addDefaultProfile(720, 480);
		}

		if (size1280x720 != null) {
			addCamcorderProfile(size1280x720);
		} else {
			addDefaultProfile(1280, 720);
		}

		if (size1920x1080 != null) {
			addCamcorderProfile(size1920x1080);
		} else if (size1920x1088 != null) {
			addCamcorderProfile(size1920x1088);
		}
	}

	private void addCamcorderProfile(ProfileInfo profile) {
		addProfile(CodecType.MEDIA_RECORDER, true, profile.previewWidth, profile.previewHeight, ImageFormat.NV21, profile.imageWidth, profile.imageHeight, profile.frameRate, profile.bitRate, -1);
	}

	/**
	 * Uses the base class's preview size for the target, or 640x480 when it returns none.
	 */
	private void addDefaultProfile(int width, int height) {
		Camera.Size previewSize = getPreviewSize(width, height);
		if (previewSize != null) {
			addProfile(CodecType.MEDIA_RECORDER, false, previewSize.width, previewSize.height, ImageFormat.NV21, width, height, getFrameRate(), 0, -1);
		} else {
			addProfile(CodecType.MEDIA_RECORDER, false, 640, 480, ImageFormat.NV21, width, height, getFrameRate(), 0, -1);
		}
	}
}
