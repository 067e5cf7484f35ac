package com.torvivio.lib.blackbox.storage;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories so recursive listing can descend; suffix is read from the owner at each
 * call.
 */
class SuffixFileFilter implements FileFilter {
	final StorageCleaner owner;
	
	SuffixFileFilter(StorageCleaner owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().endsWith(owner.fileSuffix);
	}

}
