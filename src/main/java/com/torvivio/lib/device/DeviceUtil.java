package com.torvivio.lib.device;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.torvivio.lib.blackbox.camera2.SdkVersion;

/**
 * Answers API level and screen questions. Each feature question names the API level that brought
 * the feature.
 */
public class DeviceUtil {

	public static boolean isGingerbreadOrLater() {
		return SdkVersion.isApiLevel9OrLater();
	}

	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isIceCreamSandwichOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isJellyBeanOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/** A large or extra-large screen. */
	public static boolean isTablet() {
		int size = Resources.getSystem().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** Framework fragments and PreferenceFragment. */
	public static boolean supportsFragments() {
		return isHoneycombOrLater();
	}

	/** SCREEN_ORIENTATION_SENSOR_LANDSCAPE. */
	public static boolean isSensorLandscapeSupported() {
		return isGingerbreadOrLater();
	}

	/** SCREEN_ORIENTATION_REVERSE_LANDSCAPE with the camera preview turned 180 degrees. */
	public static boolean isReverseScreenSupported() {
		return isGingerbreadOrLater();
	}

	/** Camera.setDisplayOrientation before the preview starts. */
	public static boolean isPreviewSupported() {
		return isGingerbreadOrLater();
	}

	public static boolean supportsContinuousVideo() {
		return isGingerbreadOrLater();
	}

	public static boolean supportsContinuousPicture() {
		return isIceCreamSandwichOrLater();
	}
}
