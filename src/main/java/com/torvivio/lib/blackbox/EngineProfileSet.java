package com.torvivio.lib.blackbox;

import android.media.CamcorderProfile;

import com.torvivio.lib.blackbox.camera.CameraSettingsBase;
import com.torvivio.lib.blackbox.camera.ProfileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for engine profile sets. The subclass fills profiles during construction and reads the
 * camera options supplied by the superclass.
 */
public abstract class EngineProfileSet extends CameraSettingsBase {
	
	protected final List<BlackboxProfile> profiles = new ArrayList<BlackboxProfile>();
	
	// ================================================================================
	// Constructor
	// ================================================================================
	
	public EngineProfileSet() {
		// This runs from the base constructor, so subclass field initializers have not run yet. An
		// override may use only the options argument and inherited state. The profiles list is
		// already initialized at this point.
		collectProfiles(getOptions());
	}
	
	// ================================================================================
	// Public functions
	// ================================================================================
	
	/**
	 * Returns profile for the matched profile number.
	 * @param profileNumber one of the profile number
	 * @return profile if match, otherwise null
	 */
	public BlackboxProfile getProfile(int profileNumber) {
		// Returns the first entry with this number, so a later duplicate is never returned.
		for (BlackboxProfile profile : profiles) {
			if (profile.profileNumber == profileNumber) {
				return profile;
			}
		}
		return null;
	}
	
	/**
	 * Returns the flattened camera parameters followed by the supported camcorder profiles.
	 * ex) "...;camcorder-profile-values=640x480-30-3000000,1280x720-30-6000000"
	 * @return Camera parameters
	 */
	public String getCapabilities() {
		StringBuilder cp = new StringBuilder();
		cp.append(";camcorder-profile-values=");

		if (getProfiles() != null) {
			for (CamcorderProfile profile : getProfiles()) {
				cp.append(profile.videoFrameWidth);
				cp.append("x");
				cp.append(profile.videoFrameHeight);
				cp.append("-");
				cp.append(profile.videoFrameRate);
				cp.append("-");
				cp.append(profile.videoBitRate);
				cp.append(",");
			}
			// Drops the comma after the last profile entry.
			if (cp.charAt(cp.length() - 1) == ',') {
				cp.deleteCharAt(cp.length() - 1);
			}
		}
		// The flattened camera parameters come first. The profile list begins with ';' so it reads
		// as one more key=value pair of the flattened string.
		return getParameters().flatten() + cp.toString();
	}
	
	// ================================================================================
	// Functions to be overriden
	// ================================================================================
	
	/**
	 * Override to add the preferred profiles from the given options.
	 */
	protected abstract void collectProfiles(List<ProfileInfo> options);
	
	// ================================================================================
	// Utility methods
	// ================================================================================
	
	protected void addProfile(CodecType type, boolean autoFocus, 
			int previewWidth, int previewHeight, int previewFormat, 
			int videoWidth, int videoHeight, int frameRate, int bitRate, int rotation) {
		profiles.add(new BlackboxProfile(type, autoFocus, previewWidth, previewHeight, previewFormat, videoWidth, videoHeight, frameRate, bitRate, rotation));
	}
}
