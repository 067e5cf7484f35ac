/*
 * Static helpers that locate external storage directories, measure a directory's volume, and list
 * or delete files. On API 19 and later the storage lookups use the platform calls and fall back to
 * StorageFinder only when those calls throw. On older levels they go to StorageFinder directly.
 * The has...Storage() checks just test those lookups for null.
 */
package com.torvivio.lib.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileFilter;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StorageUtils {

    /*
     * make sure the directory exists and return it
     */
    public static File ensureDirectory(File dir) {
        if (!dir.exists()) {
            // A failed mkdirs() is not reported; the same File is returned either way.
            dir.mkdirs();
        }
        return dir;
    }

    /*
     * checks whether the device has primary external storage or not
     */
    public static boolean hasPrimaryStorage(Context context) {
        return getPrimaryStorageDir(context) != null;
    }

    /*
     * checks whether the device has secondary external storage or not
     */
    public static boolean hasSecondaryStorage(Context context) {
        return getSecondaryStorageDir(context) != null;
    }

    /*
     * get a directory in primary external storage
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static File getPrimaryStorageDir(Context context) {
    	if (19 <= Build.VERSION.SDK_INT) {
        	// API Level 19 or later
            try {
                return Environment.getExternalStorageDirectory();
            } catch (Exception e) {
            } 
        }
    	
    	return StorageFinder.findPrimaryStorage();
    }

    /*
     * get a directory in secondary external storage
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static File getSecondaryStorageDir(Context context) {
    	File file = null;
        if (19 <= Build.VERSION.SDK_INT) {
        	// API Level 19 or later
            try {
            	// Index 0 is the primary volume and index 1 the first secondary one; an entry can
            	// be null for a volume not currently available. The result is this app's files
            	// directory on that volume, not the volume root.
            	File[] dirs = context.getExternalFilesDirs(null);
            	if (dirs != null && dirs.length >= 2) {
        			file = dirs[1];
        		}
            	// Returned even when null, so StorageFinder is not consulted in that case.
            	return file;
            } catch (Exception e) {
            }
            
        }
        
        return StorageFinder.findSecondaryStorage();
    }

    /*
     * get total storage space of the specified directory
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static long getTotalSpace(File dir) {
        // Also throws for paths that don't exist.
        if (!dir.isDirectory()) {
            throw new InvalidParameterException("is not a directory!");
        }
        
        long total = 0;
        if (DeviceUtil.isGingerbreadOrLater()) {
            total = dir.getTotalSpace();
        } else {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Casting before multiplying avoids int overflow: 2,000,000 blocks of 4096 bytes make
            // 8,192,000,000 bytes, beyond the int range.
            total = (long) statFs.getBlockCount() * statFs.getBlockSize();
        }
        return total;
    }

    /*
     * list files in the specified directory
     */
    public static ArrayList<File> listFiles(File dir, FileFilter filter, 
            Comparator<File> comparator,
            boolean recursive, boolean filesOnly) {
        if (!dir.isDirectory()) throw new InvalidParameterException("is not a directory");
        
        ArrayList<File> result = new ArrayList<File>();
        if (recursive) {
            collectFiles(dir, filter, result, filesOnly);
        } else {
            File[] files = dir.listFiles(filter);
            // listFiles() returns null on an I/O error, and the result is then an empty list.
            if (files != null) {
                for (File file : files) {
                    if (!filesOnly || !file.isDirectory()) {
                        result.add(file);
                    }
                }
            }
        }

        if (comparator != null) {
            // Sorts the whole flattened list, so recursive results lose their tree grouping.
            Collections.sort(result, comparator);
        }
        
        return result;
    }
    
    private static void collectFiles(File dir, FileFilter filter, ArrayList<File> files, 
            boolean filesOnly) {
        if (dir.isDirectory()) {
            // The filter applies at every level, so a directory it rejects is neither listed nor
            // descended into.
            File[] children = dir.listFiles(filter);
            if (children == null) {
                return;
            }
            for (File file : children) {
                if (!filesOnly || !file.isDirectory()) {
                    files.add(file);
                }
                // With filesOnly, directories are left out of the list but still searched.
                if (file.isDirectory()) {
                    collectFiles(file, filter, files, filesOnly);
                }
            }
        }
    }
    
    /*
     * delete the specified file or directory recursively and return the number of deleted files
     */
    public static int deleteFiles(File file) {
    	int result = 0;
    	if (file != null && file.exists()) {
    		if (file.isDirectory()) {
    			for (File child : file.listFiles()) {
    				// Children go first because a directory can only be deleted once it is empty;
    				// directories themselves are not counted.
    				result += deleteFiles(child);
    			} 
    			file.delete();
    		} else if (file.delete()) {
    			result++;
    		}
    	}
    	return result;
    }
}
