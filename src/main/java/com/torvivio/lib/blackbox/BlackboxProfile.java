package com.torvivio.lib.blackbox;

/**
 * A recording setup that an engine can run on this camera: the preview size and format, the
 * recorded (event) size, frame rate and bitrate. cameraId holds the engine's extra value: the
 * encoder colour format for MEDIA_CODEC, -1 for MEDIA_RECORDER. Profiles are numbered 1 to 4 by
 * size (640, 720, 1280 and 1920 wide) and are stored by ProfileManager in their serialized form.
 */
public class BlackboxProfile {
	public CodecType codecType;
	public int profileNumber;
	public boolean autoFocus;
	public int width;
	public int height;
	public int previewFormat;
	public int eventWidth;
	public int eventHeight;
	public int frameRate;
	public int bitRate;
	public int cameraId;

	public BlackboxProfile(CodecType codecType, boolean autoFocus, int previewWidth, int previewHeight,
			int previewFormat, int videoWidth, int videoHeight, int frameRate, int bitRate, int cameraId) {
		this.codecType = codecType;
		this.autoFocus = autoFocus;
		this.width = previewWidth;
		this.height = previewHeight;
		this.previewFormat = previewFormat;
		this.eventWidth = videoWidth;
		this.eventHeight = videoHeight;
		this.frameRate = frameRate;
		this.bitRate = bitRate;
		this.cameraId = cameraId;
		this.profileNumber = videoWidth <= 640 ? 1 : videoWidth <= 720 ? 2 : videoWidth <= 1280 ? 3 : 4;
	}

	/**
	 * Reads the text of serialize().
	 */
	public BlackboxProfile(String text) {
		this(text.split(":"));
	}

	private BlackboxProfile(String[] v) {
		this(CodecType.valueOf(v[0]), Boolean.parseBoolean(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]),
				Integer.parseInt(v[4]), Integer.parseInt(v[5]), Integer.parseInt(v[6]), Integer.parseInt(v[7]),
				Integer.parseInt(v[8]), Integer.parseInt(v[9]));
	}

	/**
	 * Fields joined by ':', never a comma, since ProfileManager joins profiles with commas.
	 */
	public String serialize() {
		return codecType + ":" + autoFocus + ":" + width + ":" + height + ":" + previewFormat + ":" + eventWidth + ":"
				+ eventHeight + ":" + frameRate + ":" + bitRate + ":" + cameraId;
	}

	/**
	 * The resolution key of the recorded size, as ProfileSummary.getKey() gives it.
	 */
	public String getKey() {
		return eventWidth + "x" + eventHeight;
	}

	/**
	 * The detected profile of this engine and recorded size, as a copy whose bitrate follows the
	 * quality: all of it for SUPER_FINE, three quarters for FINE, half for NORMAL. A profile made
	 * without a camcorder bitrate (0) starts from a quarter bit per pixel. Null when no profile
	 * matches. ProfileManager.getInstance must have run.
	 */
	public static BlackboxProfile find(CodecType codecType, String resolutionKey, Quality quality) {
		for (int number = 1; number <= 4; number++) {
			BlackboxProfile profile = ProfileManager.requireInstance().findProfile(codecType, number);
			if (profile != null && profile.getKey().equals(resolutionKey)) {
				BlackboxProfile copy = new BlackboxProfile(profile.serialize());
				int bitRate = copy.bitRate > 0 ? copy.bitRate : copy.eventWidth * copy.eventHeight * copy.frameRate / 4;
				copy.bitRate = quality == Quality.FINE ? bitRate / 4 * 3 : quality == Quality.NORMAL ? bitRate / 2 : bitRate;
				return copy;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "profile " + profileNumber + " " + codecType + ": preview " + width + "x" + height + " format " + previewFormat
				+ ", video " + eventWidth + "x" + eventHeight + " " + frameRate + " fps " + bitRate + " bps, tested "
				+ autoFocus + ", " + cameraId;
	}
}
