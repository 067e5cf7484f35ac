package com.torvivio.lib.blackbox.camera;

/**
 * One recording size the camera offers, with the camcorder frame rate and bitrate (0 when no
 * camcorder profile has that size) and the preview size closest to it. The engines' profile sets
 * read these and may change them.
 */
public class ProfileInfo {
	final CameraCapabilities capabilities;
	public int imageWidth;
	public int imageHeight;
	public int frameRate;
	public int bitRate;
	public int previewWidth;
	public int previewHeight;

	public ProfileInfo(CameraCapabilities capabilities, int imageWidth, int imageHeight, int frameRate, int bitRate,
			int previewWidth, int previewHeight) {
		this.capabilities = capabilities;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.frameRate = frameRate;
		this.bitRate = bitRate;
		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;
	}
}
