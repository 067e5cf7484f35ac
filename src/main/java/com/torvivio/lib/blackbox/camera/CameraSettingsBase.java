/*
 * Lazily builds one CameraCapabilities shared through a static field by every subclass instance,
 * and exposes its results. The first accessor call opens a camera through CameraUtils, copies its
 * parameters, releases the camera and then builds the capabilities; later calls reuse that
 * instance.
 */
package com.torvivio.lib.blackbox.camera;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.util.Log;

import com.torvivio.lib.blackbox.camera2.CameraHolder;
import com.torvivio.lib.blackbox.camera2.CameraUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CameraSettingsBase {

	private static CameraCapabilities capabilities;

	private CameraCapabilities getCapabilities() {
		if (capabilities == null) {
			Log.d(CameraCapabilities.class.getSimpleName(), "onCreate");
			// A camera that cannot be opened ends the call with a RuntimeException and leaves the
			// cache empty, so the next call tries again.
			CameraHolder holder = CameraUtils.openCamera();
			if (holder == null) {
				throw new RuntimeException("cannot open camera");
			}
			int cameraId = holder.cameraId;
			Camera camera = holder.camera;
			Parameters params = camera.getParameters();
			CameraUtils.releaseCamera(holder);
			capabilities = new CameraCapabilities(cameraId, params);
		}

		return capabilities;
	}

	protected List<ProfileInfo> getOptions() {
		// Returns a new list, so callers can change it without touching the cached options;
		// parameters and profiles are returned as the shared objects.
		return new ArrayList<ProfileInfo>(getCapabilities().options);
	}

	protected Parameters getParameters() {
		return getCapabilities().parameters;
	}

	protected List<CamcorderProfile> getProfiles() {
		return getCapabilities().profiles;
	}

	protected List<Integer> getSupportedPreviewFormats() {
		return getCapabilities().getPreviewFormats();
	}

	protected Size getPreviewSize(int width, int height) {
		return getCapabilities().findPreviewSize(width, height);
	}

	protected int getFrameRate() {
		return getCapabilities().getPreferredFrameRate();
	}
}
