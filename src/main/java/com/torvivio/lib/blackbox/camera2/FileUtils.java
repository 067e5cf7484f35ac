/*
 * File-system helpers for storage accounting: creating directories, summing sizes recursively,
 * querying total and free space (with a StatFs fallback below API 9), listing files optionally
 * filtered, recursive and sorted, and swapping a path suffix. The space and listing methods
 * require an existing directory and throw InvalidParameterException otherwise.
 */
package com.torvivio.lib.blackbox.camera2;

import android.os.StatFs;

import java.io.File;
import java.io.FileFilter;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileUtils {
	
	public static File ensureDirectory(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		return dir;
	}

	/**
	 * Sums file lengths through all subdirectories. A non-directory, or a directory whose listing
	 * returns null, adds 0.
	 */
	public static long getDirectorySize(File dir) {
		long size = 0;
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						size += getDirectorySize(file);
					} else {
						size += file.length();
					}
				}
			}
		}
		
		return size;
	}
	
	public static long getTotalSpace(File dir) {
		if (!dir.isDirectory()) {
			throw new InvalidParameterException("is not a directory!");
		}
		
		long totalSpace;
		if (SdkVersion.isApiLevel9OrLater()) {
			totalSpace = dir.getTotalSpace();
		} else {
			StatFs stats = new StatFs(dir.getAbsolutePath());
			// The cast comes before the multiplication, so the block count times the block size is
			// computed in long and cannot overflow int. For example, 3,000,000 blocks of 4096
			// bytes gives 12,288,000,000.
			totalSpace = (long)stats.getBlockCount() * stats.getBlockSize();
		}
		
		return totalSpace;
	}
	
	public static long getFreeSpace(File dir) {
		if (!dir.isDirectory()) {
			throw new InvalidParameterException("is not a directory!");
		}
		
		long freeSpace;
		if (SdkVersion.isApiLevel9OrLater()) {
			freeSpace = dir.getFreeSpace();
		} else {
			StatFs stats = new StatFs(dir.getAbsolutePath());
			// Available blocks are those open to applications, which excludes blocks the file
			// system reserves.
			freeSpace = (long)stats.getAvailableBlocks() * stats.getBlockSize();
		}
		
		return freeSpace;
	}

	/**
	 * Recursive mode walks the tree through collectFiles; otherwise only direct children are
	 * listed. The filter applies to directories too, so a filter that rejects directories also
	 * stops recursion into them. Sorting runs once on the combined list, and a null comparator
	 * keeps the listing order.
	 */
	public static ArrayList<File> listFilesSorted(File dir, FileFilter filter, Comparator<File> comparator, boolean recursive, boolean excludeDirectory) {
        if (!dir.isDirectory()) {
            throw new InvalidParameterException("is not a directory");
        }
		
		ArrayList<File> list = new ArrayList<File>();
		
		if (recursive) {
			collectFiles(dir, filter, list, excludeDirectory);
		} else {
            File[] contents = dir.listFiles(filter);
            if (contents != null) {
                for (File file : contents) {
                	if(excludeDirectory && file.isDirectory()) {
                		// skip
                	} else {
                		list.add(file);
                	}
                }
            }
		}
		
		if (comparator != null) {
			Collections.sort(list, comparator);
		}
		
		return list;
	}
	
	/**
	 * Adds matching entries depth-first. Directories are still descended when excludeDirectory
	 * keeps them out of the list.
	 */
	private static void collectFiles(File dir, FileFilter filter, ArrayList<File> list, boolean excludeDirectory) {
		if(dir.isDirectory()) {
			File[] contents = dir.listFiles(filter);
			if (contents == null) return;
			for(File file : contents) {
				if(excludeDirectory && file.isDirectory()) {
					// skip
				} else {
					list.add(file);
				}
				
				if(file.isDirectory()) {
					collectFiles(file, filter, list, excludeDirectory);
				}
			}
		}
	}
	
	/**
	 * Cuts the absolute path at the last occurrence of suffix and appends newSuffix, dropping
	 * anything after that occurrence. For example, /a/x.a with suffix .a and newSuffix .meta gives
	 * /a/x.meta. The suffix must occur in the path.
	 */
	public static File replaceSuffix(File file, String suffix, String newSuffix) {
		if(file == null) return null;
		
		String path = file.getAbsolutePath();
		int index = path.lastIndexOf(suffix);
		String newPath = path.substring(0, index) + newSuffix;
		
		return new File(newPath);
	}
	
}
