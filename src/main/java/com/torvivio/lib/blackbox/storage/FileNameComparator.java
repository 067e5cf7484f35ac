/*
 * Orders files by a case-sensitive comparison of their bare names, ignoring the directories they
 * sit in. The event pass deletes files in this order, so earlier-sorting names go first.
 */
package com.torvivio.lib.blackbox.storage;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
	final StorageCleaner owner;
	
	FileNameComparator(StorageCleaner owner) {
		this.owner = owner;
	}
	
	@Override
	public int compare(Object object1, Object object2) {
		return compareByName((File)object1, (File)object2);
	}
	
	public int compareByName(File file1, File file2) {
		return file1.getName().compareTo(file2.getName());
	}
}
