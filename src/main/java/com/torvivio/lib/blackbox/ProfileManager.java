/*
 * Holds the device's recording profiles in a process-wide singleton backed by PreferenceStore.
 * When the stored version does not match, construction asks each CodecType's engine for profiles 1
 * to 4 and stores them serialized, with camera parameters and a version stamp. In either case it
 * rebuilds the list by parsing the stored string, and the lookups search that list by codec type
 * and profile number.
 */
package com.torvivio.lib.blackbox;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ProfileManager {

	private static ProfileManager instance;
	private final PreferenceStore preferenceStore;
	private final List<BlackboxProfile> profiles;
	private boolean profileChanged = false;

	private ProfileManager(Context context) {
		preferenceStore = new PreferenceStore(context);
		profiles = new ArrayList<BlackboxProfile>();
		loadProfiles();
	}
	
	synchronized public static ProfileManager getInstance(Context context) {
		if (instance == null) {
			instance = new ProfileManager(context);
		} else {
			// Later calls do not reload profiles; the flag only reports whether the stored version
			// stamp matches at this moment.
			instance.profileChanged = !instance.preferenceStore.isVersionMatched();
		}
		return instance;
	}
	
	synchronized public boolean isProfileChanged() {
		return profileChanged;
	}

	synchronized protected static ProfileManager requireInstance() {
		if (instance == null) {
			throw new IllegalStateException();
		}
		return instance;
	}
	
	public List<ProfileSummary> getProfileList(CodecType codecType) {
		List<ProfileSummary> profileList = new ArrayList<ProfileSummary>();
		// Numbers without a profile are skipped, so a summary's index in the list is not its
		// profile number minus one.
		for (int profileNumber = 1; profileNumber <= 4; profileNumber++) {
			BlackboxProfile profile = findProfile(codecType, profileNumber);
			if (profile != null) {
				profileList.add(new ProfileSummary(profile.eventWidth, profile.eventHeight, profile.autoFocus));
			}
		}
		return profileList;
	}

	public boolean hasProfile(CodecType codecType, int profileNumber) {
		return findProfile(codecType, profileNumber) != null;
	}

	public BlackboxProfile findProfile(CodecType codecType, int profileNumber) {
		for (BlackboxProfile p : profiles) {
			if (p.codecType == codecType && p.profileNumber == profileNumber) {
				return p;
			}
		}
		return null;
	}

	public boolean isSupported(CodecType codecType) {
		for (int profileNumber = 1; profileNumber <= 4; profileNumber++) {
			if (hasProfile(codecType, profileNumber)) {
				return true;
			}
		}
		return false;
	}

	public List<CodecType> getSupportedEngines() {
		List<CodecType> engineList = new ArrayList<CodecType>();
		for (CodecType codecType : CodecType.values()) {
			if (isSupported(codecType)) {
				engineList.add(codecType);
			}
		}
		return engineList;
	}

	public String getBlackboxProfiles() {
		return preferenceStore.getBlackboxProfiles();
	}

	public String getCameraParameters() {
		return preferenceStore.getCameraParameters();
	}

	public String getCamcorderProfiles() {
		return preferenceStore.getCamcorderProfiles();
	}

	synchronized private void loadProfiles() {
		if (!preferenceStore.isVersionMatched()) {
			// Each engine that is created overwrites this, so the parameters saved come from the
			// last such engine in CodecType order.
			String parameters = null;
			for (CodecType codecType : CodecType.values()) {
				EngineProfileSet profiles;
				try {
					profiles = EngineFactory.createEngine(codecType);
					parameters = profiles.getCapabilities();
				} catch (Exception e) {
					// An engine that fails, such as MEDIA_CODEC below API 16 where the factory
					// throws, is logged and left out.
					Log.e("profile", "exception : ", e);
					continue;
				}
				for (int profileNumber = 1; profileNumber <= 4; profileNumber++) {
					BlackboxProfile p = profiles.getProfile(profileNumber);
					if (p != null) {
						this.profiles.add(p);
					}
				}
			}
			// Clearing comes before the empty check, so when no profile is found nothing stays
			// stored and the next construction tries again; the exception also leaves instance
			// null.
			preferenceStore.clearAll();
			if (this.profiles.size() == 0) {
				throw new RuntimeException("not found profile");
			}
			String profileString = serializeProfiles();
			preferenceStore.setBlackboxProfiles(profileString);
			preferenceStore.setCameraParameters(parameters);
			preferenceStore.saveVersion();
			profileChanged = true;
		} else {
			profileChanged = false;
		}
		// Profiles collected above are replaced by ones parsed back from the stored string, so
		// fresh and cached runs build the list the same way.
		parseProfiles(preferenceStore.getBlackboxProfiles());
	}

	private String serializeProfiles() {
		StringBuilder sb = new StringBuilder();
		for (BlackboxProfile profile : profiles) {
			sb.append(profile.serialize());
			sb.append(",");
		}
		// Drops the trailing comma; the check in loadProfiles guarantees at least one profile.
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	private void parseProfiles(String profileString) {
		profiles.clear();
		// Splitting on commas requires each profile's serialized form to contain none.
		String[] profileStrings = profileString.split(",");
		for (String str : profileStrings) {
			profiles.add(new BlackboxProfile(str));
		}
	}

}
