/*
 * Static helpers for the legacy android.hardware.Camera API that open a camera synchronously or on
 * a background thread, release it, and read or change its parameters. An opened camera travels in
 * a CameraHolder. Each parameter helper locks on that holder, reads Camera.Parameters, edits the
 * copy and writes it back, so helpers called from different threads on one holder do not
 * interleave. The parameter helpers catch exceptions and report false, null or an empty list
 * instead. openCameraAsync delivers its holder through OnCameraOpenedListener on the thread it
 * starts.
 */
package com.torvivio.lib.blackbox.camera2;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CameraUtils {
	private static final String TAG = CameraUtils.class.getSimpleName();
	
	/**
	 * Returns the started thread so the caller can join or interrupt it. The listener runs on that
	 * thread, not on the caller's.
	 */
	public static Thread openCameraAsync(OnCameraOpenedListener callback, int retryCount, int retryDelay) {
		Thread thread =
			new Thread(new CameraOpener(retryCount, retryDelay, callback), "open_camera_thread");
		thread.start();
		return thread;
	}
	
	/**
	 * Makes up to two attempts 500 ms apart. On API 9 and later it uses the back-facing camera,
	 * and below that it uses Camera.open(). It returns null if both attempts give null or a
	 * RuntimeException is thrown, and an exception from the first attempt skips the second.
	 */
	public static CameraHolder openCamera() {
		CameraHolder holder = null;

		if (SdkVersion.isApiLevel9OrLater()) {
			try {
				holder = openBackFacingCamera();
				// Retry once after 500 ms.
				if (holder == null) {
					Log.w(TAG, "failed to open camera -> retry");
					SystemClock.sleep(500);
					holder = openBackFacingCamera();
				}
			} catch (RuntimeException e) {
				Log.e(TAG, "failed to open camera: with cameraId");
			}
		} else {
			try {
				holder = openDefaultCamera();
				// Retry once after 500 ms.
				if (holder == null) {
					Log.w(TAG, "failed to open camera -> retry");
					SystemClock.sleep(500);
					holder = openDefaultCamera();
				}
			} catch (RuntimeException e) {
				Log.e(TAG, "failed to open camera: default");
			}
		}
		
		return holder;
	}
	
	/**
	 * A null holder is ignored. The holder keeps its reference to the released camera, which must
	 * not be used afterwards.
	 */
	public static void releaseCamera(CameraHolder holder) {
		if (holder != null) {
			holder.camera.release();
			Log.i(TAG, "Camera released!");
		}
	}
	
	/**
	 * Only API 9 and later apply the rotation; older levels and any exception give false.
	 */
	public static boolean setDisplayOrientation(CameraHolder holder, int degrees) {
		if (holder != null) {
			// Every helper here takes this same holder lock, so a read-modify-write of the
			// parameters is not split by another helper.
			synchronized (holder) {
				if (SdkVersion.isApiLevel9OrLater()) {
					try {
						holder.camera.setDisplayOrientation(degrees);
						return true;
					} catch (Exception e) {
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the camera's list, or a new empty list when the holder is null or reading the
	 * parameters throws.
	 */
	public static List<String> getSupportedFocusModes(CameraHolder holder) {
		List<String> list = null;
		if (holder != null) {
			synchronized (holder) {
				try {
					list = holder.camera.getParameters().getSupportedFocusModes();
					return list;
				} catch (Exception e) {
				}
			}
		}
		
		list = new ArrayList<String>(0);
		return list;
	}
	
	public static boolean isFocusModeSupported(CameraHolder holder, String focusMode) {
		List<String> list = getSupportedFocusModes(holder);
		// The null check covers a list that the platform itself may return as null; a null or
		// failing holder yields false through the empty fallback.
		return list != null ? list.contains(focusMode) : false;
	}
	
	public static List<String> getSupportedWhiteBalanceModes(CameraHolder holder) {
		List<String> list = null;
		if (holder != null) {
			synchronized (holder) {
				try {
					list = holder.camera.getParameters().getSupportedWhiteBalance();
					return list;
				} catch (Exception e) {
				}
			}
		}
		
		list = new ArrayList<String>(0);
		return list;
	}
	
	public static boolean isWhiteBalanceSupported(CameraHolder holder, String wbMode) {
		List<String> list = getSupportedWhiteBalanceModes(holder);
		return list != null ? list.contains(wbMode) : false;
	}
	
	/**
	 * Reads, edits and writes back the whole Parameters object. A size the camera rejects makes
	 * setParameters throw, which is logged and reported as false.
	 */
	public static boolean setPreviewSize(CameraHolder holder, int width, int height) {
		if (holder != null) {
			synchronized (holder) {
				try {
					Camera.Parameters parameters = holder.camera.getParameters();
					parameters.setPreviewSize(width, height);
					holder.camera.setParameters(parameters);
					return true;
				} catch (Exception e) {
					Log.w(TAG, "failed to set camera preview size: " + width + "x" + height);
				}
			}
		}
		
		return false;
	}
	
	public static boolean setPreviewFormat(CameraHolder holder, int format) {
		if (holder != null) {
			synchronized (holder) {
				try {
					Camera.Parameters parameters = holder.camera.getParameters();
					parameters.setPreviewFormat(format);
					holder.camera.setParameters(parameters);
					return true;
				} catch (Exception e) {
					Log.w(TAG, "failed to set camera preview format: " + format);
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Checks support first, so an unsupported mode returns null without touching the camera, and
	 * success returns the applied mode. The support check re-enters the same holder lock, which
	 * Java monitors allow.
	 */
	public static String setFocusMode(CameraHolder holder, String focusMode) {
		if (holder != null) {
			synchronized (holder) {
				if (isFocusModeSupported(holder, focusMode)) {
					try {
						Camera.Parameters parameters = holder.camera.getParameters();
						parameters.setFocusMode(focusMode);
						holder.camera.setParameters(parameters);
						return focusMode;
					} catch (Exception e) {
						Log.w(TAG, "failed to set camera focus mode: " + focusMode);
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * Same check-then-apply steps as setFocusMode, but for white balance.
	 */
	public static String setWhiteBalance(CameraHolder holder, String wbMode) {
		if (holder != null) {
			synchronized (holder) {
				if (isWhiteBalanceSupported(holder, wbMode)) {
					try {
						Camera.Parameters parameters = holder.camera.getParameters();
						parameters.setWhiteBalance(wbMode);
						holder.camera.setParameters(parameters);
						return wbMode;
					} catch (Exception e) {
						Log.w(TAG, "failed to set camera white balance: " + wbMode);
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Clamps value into the camera's [min, max] range before applying it and returns the value
	 * actually set. For example, 5 with a range of -2..2 sets and returns 2. It returns null for a
	 * null holder or on failure.
	 */
	public static Integer setExposureCompensation(CameraHolder holder, int value) {
		if (holder != null) {
			synchronized (holder) {
				try {
					Camera.Parameters parameters = holder.camera.getParameters();
					int max = parameters.getMaxExposureCompensation();
					int min = parameters.getMinExposureCompensation();
					if (value < min) value = min;
					if (value > max) value = max;
					parameters.setExposureCompensation(value);
					holder.camera.setParameters(parameters);
					return value;
				} catch (Exception e) {
					Log.w(TAG, "failed to increase camera exposure");
				}
			}
		}
		return null;
	}
	
	/**
	 * Null means there is no holder or the read failed. A camera without exposure compensation
	 * reports 0 here.
	 */
	public static Integer getMaxExposureCompensation(CameraHolder holder) {
		if (holder != null) {
			synchronized (holder) {
				try {
					Camera.Parameters parameters = holder.camera.getParameters();
					return parameters.getMaxExposureCompensation();
				} catch (Exception e) {}
			}
		}
		return null;
	}
	
	public static Integer getMinExposureCompensation(CameraHolder holder) {
		if (holder != null) {
			synchronized (holder) {
				try {
					Camera.Parameters parameters = holder.camera.getParameters();
					return parameters.getMinExposureCompensation();
				} catch (Exception e) {}
			}
		}
		return null;
	}
	
	/**
	 * Picks the lowest camera index that reports CAMERA_FACING_BACK. If none is found, or
	 * Camera.open(id) returns null, it falls back to openDefaultCamera.
	 */
	@TargetApi(9)
	private static CameraHolder openBackFacingCamera() {
		Camera camera = null;
		int cameraId = -1;
		int cameraCount = 0;
		
		cameraCount = Camera.getNumberOfCameras();
		for (int i = 0; i < cameraCount; i++) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				break;
			}
		}
		
		if (cameraId != -1) {
			camera = Camera.open(cameraId);
			if (camera != null) {
				CameraHolder holder = new CameraHolder();
				holder.camera = camera;
				holder.cameraId = cameraId;
				return holder;
			}
		}
		
		return openDefaultCamera();
	}
	
	/**
	 * Returns null when Camera.open() does, and records the cameraId as 0.
	 */
	private static CameraHolder openDefaultCamera() {
		CameraHolder holder = null;
		Camera camera = Camera.open();
		if (camera != null) {
			holder = new CameraHolder();
			holder.camera = camera;
			holder.cameraId = 0;
		}
		
		return holder;
	}
	
}
