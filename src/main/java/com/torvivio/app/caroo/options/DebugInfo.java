/*
 * Each public static method returns one finished section string on its own, with no state shared
 * between them, so callers can pick and join sections in any order. The package, storage,
 * preferences and blackbox sections read from Context-backed sources (PackageManager, the storage
 * APIs, AppPreferences, ProfileManager). The phone and heap sections read only Build constants and
 * the Runtime. Every line, header included, ends in a newline, so joined sections stay on separate
 * lines.
 */
package com.torvivio.app.caroo.options;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.blackbox.ProfileManager;
import com.torvivio.lib.common.device.StorageInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds plain-text diagnostic sections. Each one starts with a bracketed header followed by
 * tab-indented lines.
 */
public class DebugInfo {

	public static String getPackageInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("[Package Information]" + "\n");

		String packageName = context.getPackageName();
		sb.append("\t Package: " + packageName + "\n");
		try {
			final PackageManager pm = context.getPackageManager();
			// Flags 0 are enough for the label, versionName and versionCode. A missing package
			// leaves only the package line.
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			sb.append("\t App Name: "
					+ packageInfo.applicationInfo.loadLabel(pm) + "\n");
			sb.append("\t App Version: " + packageInfo.versionName);
			// Printed as name-code, e.g. "1.2.0-15".
			sb.append("-" + packageInfo.versionCode + "\n");
		} catch (PackageManager.NameNotFoundException e) {
		}

		return sb.toString();
	}

	/**
	 * Needs no Context, since all three values are Build constants. The SDK Version line holds
	 * Build.VERSION.RELEASE, the release name, not the numeric API level in Build.VERSION.SDK_INT.
	 */
	public static String getPhoneInfo() {
		String manufacturer = "\t Manufacturer: " + Build.MANUFACTURER + "\n";
		String model = "\t Model: " + Build.MODEL + "\n";
		String sdkVersion = "\t SDK Version: " + Build.VERSION.RELEASE + "\n";

		return "[Phone Information]" + "\n" + manufacturer + model + sdkVersion;
	}
	
	/**
	 * The lint suppression relies on the KITKAT check that guards getExternalFilesDirs.
	 */
	@SuppressLint("NewApi")
	public static String getStorageInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("[Storage Information]").append("\n");
		// getExternalFilesDirs exists from API 19 (KITKAT). Below that level the whole block, env
		// lines included, is skipped and the section goes on with the Environment line.
		if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
			try {
				int idx = 0;
				// One entry per external storage volume, with index 0 as the primary one.
				File[] files = context.getExternalFilesDirs(null);
				if (files != null) {
					// The platform may put null in this array for a volume that is not available.
					// getAbsolutePath on it throws, and the catch below ends the block with the
					// exception's message, so the env lines after it are not written.
					for (File file : files) {
						sb.append("\t External File #" + idx + ": " + file.getAbsolutePath() + "\n");
						++idx;
					}
				}	
				
				// System.getenv returns null for an unset variable, and the concatenation prints
				// it as "null".
				sb.append("\t env #0: " + System.getenv("EXTERNAL_STORAGE") + "\n");
				sb.append("\t env #1: " + System.getenv("SECONDARY_STORAGE") + "\n");
			} catch (Exception e) {
				sb.append("\t " + e.getMessage() + "\n");
			}
		}
		
		// These lines are written on every API level, after the KITKAT block.
		File envExt = Environment.getExternalStorageDirectory();
		String envState = Environment.getExternalStorageState();
		
		if (envExt != null) {
			// Path and state share one line; the state is one of the Environment MEDIA_ strings,
			// such as "mounted".
			sb.append("\t Environment External: " + envExt.getAbsolutePath() 
					+  ", State: " + envState + "\n");
		}
		
		// Each StorageInfo lookup that returns null simply leaves its line out.
		final File inPath = StorageInfo.getInternalStorageRoot();
		if (inPath != null) {
			sb.append("\t Internal Storage Root: " 
					+ inPath.getAbsolutePath() + "\n");
		}
		
		final File exPath = StorageInfo.getExternalStorageRoot();
		if (exPath != null) {
			sb.append("\t External Storage Root: " 
					+ exPath.getAbsolutePath() + "\n");
		}
		
		ArrayList<String> mountDirs = StorageInfo.getMountDirs();
		if (mountDirs != null) {
			// Each directory goes on its own line, indented under the MountDirs header.
			String list = "";
			for (String dir : mountDirs) {
				list += String.format("\t   %s\n", dir);
			}
			
			sb.append("\t MountDirs: " + "\n" + list);
		}
		
		ArrayList<String> fstabBlocks = StorageInfo.getFstabBlocks();
		if (fstabBlocks != null) {
			// Same layout as MountDirs: each entry goes on its own line, indented by a tab and
			// three spaces. A non-null empty list still prints the header with nothing under it.
			String list = "";
			for (String dir : fstabBlocks) {
				list += String.format("\t   %s\n", dir);
			}
			
			sb.append("\t fstabBlocks: " + "\n" + list);
		}
		
		return sb.toString();
	}
	
	/**
	 * Runtime reports bytes, and each value is divided by 1024*1024 as a float, so 268435456 bytes
	 * prints 256.0MB. Total is the heap currently reserved, which can grow up to max, and free is
	 * measured within total.
	 */
	public static String getHeapInfo() {
		long totalMemory = Runtime.getRuntime().totalMemory();
	    long maxMemory = Runtime.getRuntime().maxMemory();
	    long freeMemory = Runtime.getRuntime().freeMemory();

	    String sMax = "\t Max. Memory: " + (float)maxMemory / (1024 * 1024) + "MB" + "\n";
	    String sTotal = "\t Total Memory: " + (float)totalMemory / (1024 * 1024) + "MB" + "\n";
	    // Used is current heap minus free, e.g. 32 MB heap with 8 MB free gives 24.0MB.
	    String sUsed = "\t Used Memory: " + (float)(totalMemory - freeMemory) / (1024 * 1024) + "MB" + "\n";
	    String sFree = "\t Free Memory: " + (float)freeMemory / (1024 * 1024) + "MB" + "\n";
	    
	    return "[Heap Information]" + "\n" + sMax + sTotal + sUsed + sFree;
	}
	
	/**
	 * Reads every value fresh from AppPreferences on each call; sub-sections are tab-indented
	 * headers with their lines under a second tab. Each getter's result is printed through string
	 * concatenation, so booleans print as true or false and objects through toString, except the
	 * video resolution, which prints its getLabel().
	 */
	public static String getPreferencesInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("[Preferences Information]").append("\n");
		
		AppPreferences prefs =  AppPreferences.getInstance(context);
		
		sb.append("\t [Blackbox]").append("\n");
		sb.append("\t\t enabled: " + prefs.isBlackboxEnabled() + "\n");
		sb.append("\t\t engine type: " + prefs.getBlackboxEngineType() + "\n");
		sb.append("\t\t color correct: " + prefs.isBlackboxColorCorrect() + "\n");
		sb.append("\t\t video resolution: " + prefs.getBlackboxVideoResolution().getLabel() + "\n");
		sb.append("\t\t video quality: " + prefs.getBlackboxVideoQuality() + "\n");
		sb.append("\t\t normal duration: " + prefs.getBlackboxNormalDuration() + "\n");
		sb.append("\t\t reverse screen: " + prefs.isGeneralReverseScreen() + "\n");
		sb.append("\t\t auto start recording: " + prefs.isBlackboxAutoRecording() + "\n");	
		sb.append("\t\t audio: " + prefs.isBlackboxAudioEnabled() + "\n");
		sb.append("\t\t event video auto delete: " + prefs.isBlackboxEventAutodelete() + "\n");
		sb.append("\t\t storage: " + prefs.getBlackboxStorage() + "\n");
		// Long.MAX_VALUE means no limit and prints "MAX". Other sizes print in whole MB by integer
		// division, e.g. 2147483648 bytes gives 2048MB.
		sb.append("\t\t max. storage size: " + (prefs.getBlackboxMaxStorageSize() == Long.MAX_VALUE ? "MAX" : prefs.getBlackboxMaxStorageSize()/(1024*1024) + "MB") + "\n");
		sb.append("\t\t sensor level: " + prefs.getBlackboxSensorLevel() + "\n");
		sb.append("\t\t focus mode: " + prefs.getBlackboxFocusMode() + "\n");
		sb.append("\t\t exposure extra: " + prefs.getBlackboxExposureExtra() + "\n");
		sb.append("\t [Launch/Termination]").append("\n");
		sb.append("\t\t auto on driving: " + prefs.isAutoOnDrivingDetect() + "\n");	
		sb.append("\t\t auto on driving-power: " + prefs.isAutoOnDrivingDetectPower() + "\n");	
		sb.append("\t\t auto on driving-gps: " + prefs.isAutoOnDrivingDetectGps() + "\n");	
		sb.append("\t\t auto on driving-obd: " + prefs.isAutoOnDrivingDetectObd() + "\n");	
		sb.append("\t\t auto on driving-engine: " + prefs.isAutoOnDrivingConnectedObd() + "\n");	
		sb.append("\t\t auto off driving: " + prefs.isAutoOffDrivingDetect() + "\n");
		sb.append("\t\t auto off driving-power: " + prefs.isAutoOffDrivingDetectPower() + "\n");
		sb.append("\t\t auto off driving-obd: " + prefs.isAutoOffDrivingDetectObd() + "\n");
		sb.append("\t\t auto off driving-engine: " + prefs.isAutoOffDrivingDetectEngine() + "\n");
		sb.append("\t\t auto start: " + prefs.isAutoRecording() + "\n");	
		sb.append("\t\t auto start dialog: " + prefs.isOptionDialogOn() + "\n");
		sb.append("\t\t auto off dialog: " + prefs.isOptionDialogOff() + "\n");
		sb.append("\t [MyCar]").append("\n");
		sb.append("\t\t enabled: " + prefs.isMycarEnabled() + "\n");
		// Name and address share one line, joined by '@'.
		sb.append("\t\t OBD device: " + prefs.getObdDeviceName() + "@" + prefs.getObdDeviceAddress() + "\n");
		sb.append("\t\t fuel type: " + prefs.getMycarFuelType() + "\n");
		sb.append("\t\t engine displacement: " + prefs.getMycarEngineDisplacement() + "\n");
		sb.append("\t\t engine secure: " + prefs.isMycarObdSecureConnection() + "\n");
		sb.append("\t [General]").append("\n");
		sb.append("\t\t quick launch app1: " + prefs.getQuickLaunchApp1() + "\n");
		sb.append("\t\t quick launch app2: " + prefs.getQuickLaunchApp2() + "\n");
		sb.append("\t\t overspeed warning: " + prefs.isOverSpeedWarning() + "\n");
		sb.append("\t\t floating button: " + prefs.isFloatingButton() + "\n");
		
		return sb.toString();
	}
	
	/**
	 * The camera parameter text goes under "* Profiles:" and the camcorder profile text under "*
	 * Camera:", each followed by a newline.
	 */
	public static String getBlackboxInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("[Blackbox Information]").append("\n");
		
		// Each profile block is appended only when non-null, so the section may hold just its
		// header.
		ProfileManager profMgr = ProfileManager.getInstance(context);
		String camParams = profMgr.getCameraParameters();
		if (camParams != null) {
			sb.append("* Profiles:\n");
			sb.append(camParams + "\n");
		}
		String camcorder = profMgr.getCamcorderProfiles();
		if (camcorder != null) {
			sb.append("* Camera:\n");
			sb.append(camcorder + "\n");
		}
		
		return sb.toString();
	}
}
