/*
 * Reads one camera's parameters and camcorder profiles and turns them into ProfileInfo recording
 * options for up to five fixed resolutions. The constructor loads profiles and records in a
 * bitmask which of those sizes appear among the video sizes and profiles. If none match, it checks
 * the preview sizes instead. Each marked size then becomes an option with a matched preview size,
 * frame rate and bitrate. Protected methods give the settings class preview formats, preview-size
 * matching and a preferred frame rate.
 */
package com.torvivio.lib.blackbox.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class CameraCapabilities {

	/**
	 * Filled once by the constructor through initOptions.
	 */
	protected final List<ProfileInfo> options;
	protected Camera.Parameters parameters;
	protected List<CamcorderProfile> profiles;
	int cameraId;
	/**
	 * Bits: 1 = 640x480, 2 = 720x480, 4 = 1280x720, 8 = 1920x1080, 16 = 1920x1088.
	 */
	private int supportedSizeMask = 0;
	
	protected CameraCapabilities(int cameraId, Camera.Parameters params) {

		if (null == params) {
			throw new IllegalArgumentException("Camera parameters is null");
		}
		
		this.cameraId = cameraId;
		this.parameters = params;
		this.options = new ArrayList<ProfileInfo> ();
		this.profiles = queryProfiles();

		initOptions();
	}

	protected List<CamcorderProfile> queryProfiles() {
		return loadProfiles(cameraId);
	}

	protected List<Integer> getPreviewFormats() {
		return parameters.getSupportedPreviewFormats();
	}

	/**
	 * Falls back to the camera's current preview size when no supported size list is available.
	 */
	protected Size findPreviewSize(int width, int height) {
		Size s = findClosestSize(getSupportedPreviewSizes(), width, height);
		if (s == null) {
			s = getPreviewSize();
		}
		return s;
	}

	protected int getPreferredFrameRate() {
		return resolveFrameRate();
	}

	private Size getPreviewSize() {
		return parameters.getPreviewSize();
	}
	
	/**
	 * Rates above 30 are replaced by the highest supported rate at or below 30, or by 30 if there
	 * is none. For example, 60 with supported rates 15, 24, 30 and 60 gives 30.
	 */
	private int pickFrameRate() {
		int rate = parameters.getPreviewFrameRate();
		List<Integer> supportedRates = parameters.getSupportedPreviewFrameRates();
		if (rate > 30) {
			if (supportedRates != null) {
				rate = 0;

				for (int r : supportedRates) {
					if (r <= 30 && r > rate) {
						rate = r;
					}
				}
				if (rate == 0) {
					rate = 30;
				}
			} else {
				rate = 30;
			}
		}
		return rate;
	}

	private List<Size> getSupportedPreviewSizes() {
		return parameters.getSupportedPreviewSizes();
	}


	
	@TargetApi(9)
	final int getCameraFacing() {
		int facing = 0; // Back Camera

		if (Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT) {
			CameraInfo info = new CameraInfo();

			Camera.getCameraInfo(cameraId, info);
			facing = info.facing;
		}
		
		return facing;
	}

	@TargetApi(9)
	private int resolveFrameRate() {
		// The fps range is in thousandths. [15000, 30000] gives 30 and [30000, 60000] gives 30
		// from min. [24000, 60000] keeps the default 30. Below API 11, pickFrameRate decides
		// instead.
		int rate = 30;
		int tempRate = pickFrameRate();

		if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
			int[] range = new int[2];
			parameters.getPreviewFpsRange(range);

			int max = range[1] / 1000;
			int min = range[0] / 1000;

			if (max > 30) {
				if (min >= 30) {
					rate = min;
				}
			} else {
				rate = max;
			}
		} else {
			rate = tempRate;
		}
		return rate;
	}
	
	@TargetApi(11)
	private List<Size> getSupportedVideoSizes() {
		if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
			return parameters.getSupportedVideoSizes();
		}
		return null;
	}
	
	private void initOptions() {
		buildOptions();
		buildOptionList();
	}
	
	private void buildOptions() {
		// Video sizes and profiles are checked first; preview sizes count only if neither marked
		// any known size.
		recordSizes(getSupportedVideoSizes());
		recordProfiles(profiles);

		if (supportedSizeMask == 0) {
			recordSizes(getSupportedPreviewSizes());
		}
	}
	
	@TargetApi(11)
	private List<CamcorderProfile> loadProfiles(int cameraId) {
		if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {

			List<CamcorderProfile> profs = new ArrayList<CamcorderProfile>();
			
			// Loops over quality values 4 to 6, the switch's 480P, 720P and 1080P cases.
			for (int i = 4; i < 7; i++) {
				CamcorderProfile p = findQualityProfile(cameraId, i);

				if (p != null) {
					profs.add(p);
				}
			}
			return profs;
		}
		return null;
	}
	
	@TargetApi(11)
	private CamcorderProfile findProfile(int width, int height) {
		if (profiles != null) {
			for (CamcorderProfile p : profiles) {
				if (width == p.videoFrameWidth && height == p.videoFrameHeight) {
					return p;
				}
			}
		}
		return null;
	}
	
	private void buildOptionList() {
		options.clear();
		
		// With no known size marked, a single 640x480 option is offered.
		if (supportedSizeMask == 0) {
			addOption(640, 480);

		} else {
		
			if (isSizeFlagSet(1)) {
				addOption(640, 480);
			}
			if (isSizeFlagSet(2)) {
				addOption(720, 480);
			}
			if (isSizeFlagSet(4)) {
				addOption(1280, 720);
			}
			if (isSizeFlagSet(8)) {
				addOption(1920, 1080);
			}
			if (isSizeFlagSet(16)) {
				addOption(1920, 1088);
			}
		}
	}

	private void addOption(int width, int height) {
		Size size = findPreviewSize(width, height);

		// An exact profile supplies size, rate and bitrate. The preview falls back to 640x480 only
		// if no preview size was found.
		if (hasProfile(width, height)) {
			CamcorderProfile p = findProfile(width, height);

			if (size != null) {
				options.add(new ProfileInfo(
						this,
						p.videoFrameWidth, p.videoFrameHeight,
						p.videoFrameRate, p.videoBitRate,
						size.width, size.height));

			} else {
				options.add(new ProfileInfo(
						this,
						p.videoFrameWidth, p.videoFrameHeight,
						p.videoFrameRate, p.videoBitRate,
						640, 480));
			}
		} else {
			CamcorderProfile p;
			int rate = resolveFrameRate();
			int bitrate = 0;
			
			// Without an exact profile, a 480-high size borrows rate and bitrate from the other
			// 480 profile (640 from 720, or 720 from 640). Other sizes keep the resolved frame
			// rate and a bitrate of 0.
			if (480 == height) {
				if (width == 640) {
					p = findProfile(720, height);
					if (p != null) {
						rate = p.videoFrameRate;
						bitrate = p.videoBitRate;
					}
				} else if (width == 720) {
					p = findProfile(640, height);
					if (p != null) {
						rate = p.videoFrameRate;
						bitrate = p.videoBitRate;
					}
				}
			}
			
			if (size != null) {
				options.add(new ProfileInfo(
						this,
						width, height,
						rate, bitrate,
						size.width, size.height));
			} else {
				options.add(new ProfileInfo(
					this,
					width, height,
					rate, bitrate,
					640, 480));
			}
		}
	}

	private void recordSizes(List<Size> sizes) {
		if (sizes == null) {
			return;
		}
		
		for (Size s : sizes) {
			markSize(s.width, s.height);
		}
	}

	private void recordProfiles(List<CamcorderProfile> profs) {
		if (profs == null) {
			return;
		}
		
		for (CamcorderProfile p : profs) {
			markSize(p.videoFrameWidth, p.videoFrameHeight);
		}
	}
	
	private boolean hasProfile(int width, int height) {
		CamcorderProfile camcorderProfile = findProfile(width, height);
		
		if (camcorderProfile == null) {
			return false;
		}
		else {
			return true;
		}
	}
	
	private boolean isSizeFlagSet(int flag) {
		if ((supportedSizeMask & flag) == flag) {
			return true;
		} else {
			return false;
		}
	}
	
	private void markSize(int width, int height) {
		if (640 == width && 480 == height) {
			supportedSizeMask |= 1;
			
		} else if (720 == width && 480 == height) {
			supportedSizeMask |= 2;
			
		} else if (1280 == width && 720 == height) {
			supportedSizeMask |= 4;
			
		} else if (1920 == width && 1080 == height) {
			supportedSizeMask |= 8;
			
		} else if (1920 == width && 1088 == height) {
			supportedSizeMask |= 0x10;
		}			
	}
	
	@TargetApi(11)
	private CamcorderProfile findQualityProfile(int cameraId, int quality) {
		CamcorderProfile profile = null;
		int asus_quality;

		switch (quality) {
		// For each handled quality, the standard profile is tried first and then the alternative
		// id set here. Other qualities return null.
		case CamcorderProfile.QUALITY_480P:
			asus_quality = 1004;
			break;

		case CamcorderProfile.QUALITY_720P:
			asus_quality = 1005;
			break;

		case CamcorderProfile.QUALITY_1080P:
			asus_quality = 1006;
			break;

		default:
			return profile;
		}

		if (CamcorderProfile.hasProfile(cameraId, quality)) {
			profile = CamcorderProfile.get(cameraId, quality);
		} else if (CamcorderProfile.hasProfile(cameraId, asus_quality)) {
			profile = CamcorderProfile.get(cameraId, asus_quality);
		} else {
			profile = null;
		}

		return profile;
	}
	
	private Size findClosestSize(List<Size> resolutions, int width, int height) {
		final double ASPECT_THRESHOLD = 0.1;

		// This prefers sizes whose aspect ratio is within 0.1 of the request and then picks the
		// closest height. For 1280x720 (about 1.78), 1280x960 (1.33) is skipped. If nothing fits
		// the ratio, the closest height wins regardless of shape.
		double aspectRatio = (double) width / height;
		if (resolutions != null) {
			Size optimalSize = null;
			double minDiff = Double.MAX_VALUE;

			for (Size size : resolutions) {
				double r = (double) size.width / size.height;
				if (Math.abs(r - aspectRatio) > ASPECT_THRESHOLD) {
					continue;
				}
				if (Math.abs(size.height - height) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - height);
				}
			}

			// Cannot find the one match the aspect ratio, ignore the
			// requirement
			if (optimalSize == null) {
				minDiff = Double.MAX_VALUE;
				for (Size size : resolutions) {
					if (Math.abs(size.height - height) < minDiff) {
						optimalSize = size;
						minDiff = Math.abs(size.height - height);
					}
				}
			}
			return optimalSize;
		}
		return null;
	}
}
