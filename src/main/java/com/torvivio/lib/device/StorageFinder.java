package com.torvivio.lib.device;

import android.os.Environment;

import com.torvivio.lib.common.device.StorageInfo;

import java.io.File;

/**
 * Finds the external storage the way devices before KitKat name it: the EXTERNAL_STORAGE and
 * SECONDARY_STORAGE variables, else the mounted vold volumes.
 */
public class StorageFinder {

	public static File findPrimaryStorage() {
		File dir = firstDirectory(System.getenv("EXTERNAL_STORAGE"));
		return dir != null ? dir : Environment.getExternalStorageDirectory();
	}

	public static File findSecondaryStorage() {
		File dir = firstDirectory(System.getenv("SECONDARY_STORAGE"));
		if (dir == null) {
			File primary = findPrimaryStorage();
			for (String path : StorageInfo.getMountDirs()) {
				File mount = new File(path);
				if (mount.isDirectory() && !mount.equals(primary)) {
					return mount;
				}
			}
		}
		return dir;
	}

	/** The first existing directory of a colon-separated path list. */
	private static File firstDirectory(String paths) {
		if (paths != null) {
			for (String path : paths.split(":")) {
				File dir = new File(path);
				if (path.length() > 0 && dir.isDirectory()) {
					return dir;
				}
			}
		}
		return null;
	}
}
