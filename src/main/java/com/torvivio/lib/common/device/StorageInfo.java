package com.torvivio.lib.common.device;

import com.torvivio.lib.device.StorageFinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * What the system says about its storage volumes, for the diagnostic report.
 */
public class StorageInfo {

	/** The built-in (primary) external storage. */
	public static File getInternalStorageRoot() {
		return StorageFinder.findPrimaryStorage();
	}

	/** The removable (secondary) storage, or null. */
	public static File getExternalStorageRoot() {
		return StorageFinder.findSecondaryStorage();
	}

	/** Mount points of the vold volumes in /proc/mounts. */
	public static ArrayList<String> getMountDirs() {
		return readField("/proc/mounts", "/dev/block/vold/", 1);
	}

	/** Mount points of the dev_mount lines in vold.fstab. */
	public static ArrayList<String> getFstabBlocks() {
		return readField("/system/etc/vold.fstab", "dev_mount", 2);
	}

	/** Field index of each line of the file that starts with prefix; empty if it can't be read. */
	private static ArrayList<String> readField(String file, String prefix, int index) {
		ArrayList<String> result = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.trim().split("\\s+");
					if (line.startsWith(prefix) && fields.length > index) {
						result.add(fields[index]);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// no such file on this device
		}
		return result;
	}
}
