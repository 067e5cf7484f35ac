/*
 * Accepts directories, so recursive listing can descend, and files ending with the owner's
 * fileSuffix, which is read at each call.
 */
package com.torvivio.lib.blackbox.storage;

import java.io.File;
import java.io.FileFilter;

class EventFileFilter implements FileFilter {
	final StorageCleaner owner;
	
	EventFileFilter(StorageCleaner owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().endsWith(owner.fileSuffix);
	}
}
