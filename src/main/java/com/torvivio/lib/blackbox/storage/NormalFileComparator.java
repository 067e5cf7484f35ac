package com.torvivio.lib.blackbox.storage;

import java.io.File;
import java.util.Comparator;

/**
 * Oldest first for normal files, which sit in per-date folders: by the folder's name, then by the
 * file's name.
 */
class NormalFileComparator implements Comparator<File> {
	final StorageCleaner owner;

	NormalFileComparator(StorageCleaner owner) {
		this.owner = owner;
	}

	@Override
	public int compare(File file1, File file2) {
		int byFolder = file1.getParentFile().getName().compareTo(file2.getParentFile().getName());
		return byFolder != 0 ? byFolder : file1.getName().compareTo(file2.getName());
	}
}
