/*
 * Keeps a recording area within a byte cap and above a free-space floor by deleting files. setup
 * must run first to copy the directories, suffixes and limits from BlackboxConfig.
 * ensureMinimumFreeSpace takes usable space as the lesser of the volume's free bytes and the cap
 * minus the cache directory's size. It then deletes normal files, with their alternate-suffix and
 * .meta companions, in sorted order until the shortfall is covered. If that falls short and event
 * deletion is enabled, it does the same for event files not dated within the last day. Listeners
 * hear about deletions and about storage that stays full, and the last outcome is kept for
 * isFreeSpaceEnsured.
 */
package com.torvivio.lib.blackbox.storage;

import android.annotation.SuppressLint;
import android.util.Log;

import com.torvivio.lib.blackbox.BlackboxConfig;
import com.torvivio.lib.blackbox.camera2.FileUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StorageCleaner {
	private static final String TAG = StorageCleaner.class.getSimpleName();
	/**
	 * Copied from config.deleteEventFiles. It enables the event pass and adds eligible event files
	 * to getUsedSpace.
	 */
	private boolean eventEnabled;
	
	/**
	 * Parent of storageDir. Its whole size counts against maxStorageSize, and its volume supplies
	 * the physical free space.
	 */
	private File cacheDir;
	private File storageDir;
	private File eventDir;
	/**
	 * Byte cap for cacheDir. A config value of Long.MAX_VALUE is replaced in setup by the volume's
	 * total size.
	 */
	private long maxStorageSize;
	/**
	 * Free-space floor in bytes, taken from setup's requiredSpace.
	 */
	private long minFreeSpace;
	
	/**
	 * Outcome of the last ensure pass; setup sets it to true, and isFreeSpaceEnsured reads it.
	 */
	private boolean ensureResult;
	
	private String metaSuffix;
	private String eventPrefix;
	private String eventDateFormat;
	/**
	 * Package-visible so the file filters can read it. It is also the suffix replaced when looking
	 * up companion files.
	 */
	String fileSuffix;
	private String altSuffix; // alternative suffix
	
	/**
	 * Adding, removing and notifying all lock on this list.
	 */
	private final List<StorageListener> listeners = new ArrayList<StorageListener>(0);
	
	@SuppressLint("NewApi")
	public void setup(BlackboxConfig config, long requiredSpace) {
		this.cacheDir = config.normalDir.getParentFile();
		this.storageDir = config.normalDir;
		this.eventDir = config.eventDir;
		this.maxStorageSize = config.maxStorageSize;
		this.minFreeSpace = requiredSpace;
		
		this.fileSuffix = config.normalExtension;
		this.altSuffix = config.eventExtension;
		this.metaSuffix = ".meta";
		this.ensureResult = true;
		this.eventEnabled = config.deleteEventFiles;
		// A null prefix is replaced so isDeletableFile can call startsWith on it without a null
		// check.
		this.eventPrefix = config.eventFilePrefix == null ? "" : config.eventFilePrefix;
		this.eventDateFormat = config.eventDateFormat;
		
		// getTotalSpace throws InvalidParameterException when cacheDir is not an existing
		// directory, so this path needs that directory to exist.
		if (maxStorageSize == Long.MAX_VALUE) {
			maxStorageSize = FileUtils.getTotalSpace(cacheDir);
		}
		
		Log.d(TAG, "Max usable storage size=" + maxStorageSize + "(" + maxStorageSize / (1024 * 1024) + "MB)"
				+ ", Min free storage size=" + minFreeSpace + "(" + minFreeSpace / (1024 * 1024) + "MB)");
	}
	
	public void addListener(StorageListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}
	
	/**
	 * Loops until remove returns false, so every duplicate registration of the listener is
	 * dropped.
	 */
	public void removeListener(StorageListener listener) {
		synchronized (listeners) {
			while (listeners.remove(listener)) { }
		}
	}
	
	public boolean ensureMinimumFreeSpace() {
		return ensureSpace();
	}
	
	/**
	 * Only checks and deletes nothing. It sends onStorageFull when hasEnoughSpace fails.
	 */
	public boolean checkFreeSpace() {
		if (!hasEnoughSpace()) {
			notifyMaxStorageReached();
			return false ;
		}
		
		return true;
	}
	
	public boolean isFreeSpaceEnsured() {
		return ensureResult;
	}
	
	/**
	 * Event files are touched only when the normal pass could not cover the shortfall and event
	 * deletion is enabled. Passing ignoreAge=true protects event files dated within the last day.
	 */
	private boolean ensureSpace() {
		boolean isEnsured = ensureNormalMinimumFreeSpace(false);
		
		if(!isEnsured && eventEnabled) {
			isEnsured = ensureEventMinimumFreeSpace(false, true);
		}

		return isEnsured;
	}
	
	/**
	 * For example, a 10 GB cap with a 9 GB cache and 3 GB physically free gives 1 GB. The result
	 * goes negative when the cache already exceeds the cap.
	 */
	private long getUsableSpace() {
		long carooSize = getCacheSize();
		long physicalFreeSpace = FileUtils.getFreeSpace(cacheDir);
		long calcFreeSpace = maxStorageSize - carooSize;
		
		long usableSpace = physicalFreeSpace < calcFreeSpace ? physicalFreeSpace : calcFreeSpace;
		
		Log.d(TAG, "getCarooFreeSpace maxStorageSize : " + maxStorageSize + "/ " + maxStorageSize / (1024 * 1024) + " MB");
		Log.d(TAG, "getCarooFreeSpace minStorageSize : " + minFreeSpace + "/ " + minFreeSpace / (1024 * 1024) + " MB");
		Log.d(TAG, "getCarooFreeSpace carooSize : " + carooSize + "/ " + carooSize / (1024 * 1024) + " MB");
		Log.d(TAG, "getCarooFreeSpace calcFreeSpace : " + calcFreeSpace + "/ " + calcFreeSpace / (1024 * 1024) + " MB");
		Log.d(TAG, "getCarooFreeSpace phyFreeSpace : " + physicalFreeSpace + "/ " + physicalFreeSpace / (1024 * 1024) + " MB");
		
		return usableSpace;
	}
	
	/**
	 * Counts space as enough when usable space plus the bytes in storageDir (and, when enabled,
	 * eligible event files) reaches minFreeSpace. For example, 100 MB usable plus 400 MB stored
	 * meets a 500 MB floor.
	 */
	private boolean hasEnoughSpace() {
		long gap = getUsableSpace() + getUsedSpace();
		return gap >= minFreeSpace;
	}
	
	/**
	 * Walks the normal files in sorted order, collecting each file with its companions until their
	 * total covers the shortfall, and only then deletes them. When the list holds exactly one
	 * file, that file is taken only if ignoreLastFile is set.
	 */
	private boolean ensureNormalMinimumFreeSpace(boolean ignoreLastFile) {
		boolean isEnsured = false;
		long freeSpace = getUsableSpace();
		
		if (freeSpace < minFreeSpace) {
			ArrayList<File> toDelete = new ArrayList<File>(0);
			long toDeleteSize = 0;
			// For example, a 500 MB floor with 120 MB usable leaves 380 MB to free. Files of 200
			// MB and 250 MB are both taken, reaching 450 MB, and the loop stops.
			long toBeEnsuredSize = minFreeSpace - freeSpace;
			
			Log.d(TAG, "ensureNormalMinimumFreeSpace toBeEnsuredSize : " + toBeEnsuredSize + "/ " + toBeEnsuredSize / (1024 * 1024) + " MB");
			
			ArrayList<File> files = listNormalFiles();
			for(File file:files) {
				if(files.size() - 1 == 0) {
					if (ignoreLastFile) {
						toDelete.addAll(getRelatedFiles(file));
						toDeleteSize += totalSize(getRelatedFiles(file));
					}
				} else {
					toDelete.addAll(getRelatedFiles(file));
					toDeleteSize += totalSize(getRelatedFiles(file));
				}
				
				Log.d(TAG, "ensureNormalMinimumFreeSpace toBeDeleteSize : " + toDeleteSize + "/ " + toDeleteSize / (1024 * 1024) + " MB");
				
				if (toDeleteSize >= toBeEnsuredSize) {
					isEnsured = true;
					Log.d(TAG, "ensureNormalMinimumFreeSpace isEnsured set to true");
					break;
				}
			}
			
			// Deleting only after selection means every size in the tally was read from a file
			// that still existed.
			if (toDelete.size() > 0) {
				for(File file:toDelete) {
					Log.e(TAG, "del File = " + file.getAbsolutePath() + ", size=" + file.length() + "/" + String.valueOf(file.length() / (1024 * 1024)) + " MB");
					deleteFile(file);
				}
				
				// onFilesDeleted is sent only from this normal pass, never from the event pass.
				notifyFilesDeleted();
			}
			
			// With event deletion enabled, the storage-full notice is left to the event pass that
			// follows.
			if (!isEnsured && !eventEnabled) {
				notifyMaxStorageReached();
				Log.d(TAG, "notifyMaxStorageSizeReached");
			}
		} else {
			isEnsured = true;
		}
		
		// The event pass overwrites this when it runs.
		ensureResult = isEnsured;
		Log.d(TAG, "ensureNormalMinimumFreeSpace mResultsForEnsureMinimumFreeSpace set to " + String.valueOf(isEnsured));
		
		return isEnsured;
	}
	
	/**
	 * Uses the same shortfall-driven selection as the normal pass, but over event files. With
	 * ignoreAge, files dated within the last day are skipped, and a lone event file is skipped
	 * unless ignoreLastFile is set. No onFilesDeleted notice is sent.
	 */
	private boolean ensureEventMinimumFreeSpace(boolean ignoreLastFile, boolean ignoreAge) {
		boolean isEnsured = false;
		long freeSpace = getUsableSpace();
		
		if (freeSpace < minFreeSpace) {
			ArrayList<File> toDelete = new ArrayList<File>(0);
			long toDeleteSize = 0;
			long toBeEnsuredSize = minFreeSpace - freeSpace;
			
			Log.d(TAG, "ensureEventMinimumFreeSpace toBeEnsuredSize : " + toBeEnsuredSize + "/ " + toBeEnsuredSize / (1024 * 1024) + " MB");
			
			ArrayList<File> files = listEventFiles();
			for(File file:files) {
				if(files.size() - 1 == 0) {
					if (ignoreLastFile) {
						if(ignoreAge) {
							if(isDeletableFile(file)) {
								toDelete.addAll(getRelatedFiles(file));
								toDeleteSize += totalSize(getRelatedFiles(file));
							}
						} else {
							toDelete.addAll(getRelatedFiles(file));
							toDeleteSize += totalSize(getRelatedFiles(file));
						}
					} else {
						Log.d(TAG, "skip last file - " + file.getAbsolutePath());
					}
				} else if(ignoreAge) {
					if(isDeletableFile(file)) {
						toDelete.addAll(getRelatedFiles(file));
						toDeleteSize += totalSize(getRelatedFiles(file));
					} else {
						Log.d(TAG, "skip today file - " + file.getAbsolutePath());
					}
				} else {
					toDelete.addAll(getRelatedFiles(file));
					toDeleteSize += totalSize(getRelatedFiles(file));
				}
				
				Log.d(TAG, "ensureEventMinimumFreeSpace toBeDeleteSize : " + toDeleteSize + "/ " + toDeleteSize / (1024 * 1024) + " MB");
				
				if (toDeleteSize >= toBeEnsuredSize) {
					isEnsured = true;
					Log.d(TAG, "ensureEventMinimumFreeSpace isEnsured set to true");
					break;
				}
			}
			
			if (toDelete.size() > 0) {
				for(File file:toDelete) {
					Log.e(TAG, "del File = " + file.getAbsolutePath() + ", size=" + file.length() + "/" + String.valueOf(file.length() / (1024 * 1024)) + " MB");
					deleteFile(file);
				}
			}
			
			if (!isEnsured) {
				notifyMaxStorageReached();
				Log.d(TAG, "notifyMaxStorageSizeReached");
			}
		} else {
			isEnsured = true;
		}
		
		ensureResult = isEnsured;
		
		return isEnsured;
	}
	
	/**
	 * Parses the date after the name's event prefix; parse(String) ignores trailing text such as
	 * the suffix. 24 * 60 * 60 * 1000 = 86,400,000 ms fits in an int. Names that fail to parse
	 * count as deletable.
	 */
	private boolean isDeletableFile(File file) {
		// SimpleDateFormat is not thread-safe, so each call builds its own instance.
		SimpleDateFormat sdf = new SimpleDateFormat(eventDateFormat, Locale.getDefault());
		boolean deletable = true;
		try {
			String name = file.getName();
			long datelong = sdf.parse(name.startsWith(eventPrefix) ? name.substring(eventPrefix.length()) : name).getTime();
			// For example, a name dated 30 hours ago falls before now minus 24 hours and is
			// deletable, while one dated 2 hours ago is kept.
			deletable = datelong < System.currentTimeMillis() - 24 * 60 * 60 * 1000 ? true : false;
			Log.e(TAG, "==isDeletableFile : " + String.valueOf(deletable) + " - " + DateFormat.getDateTimeInstance().format(new Date(datelong)));
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e(TAG, "==isDeletableFile : " + String.valueOf(deletable) + " not caroo file format");
		}
		return deletable;
	}
	
	/**
	 * Returns the file plus each existing sibling whose name has fileSuffix replaced by altSuffix
	 * or .meta. For example, x.a brings x.b and x.meta when they exist.
	 */
	private ArrayList<File> getRelatedFiles(File file) {
		ArrayList<File> relatedFiles = new ArrayList<File>(0);
		relatedFiles.add(file);
		
		File altFile = FileUtils.replaceSuffix(file, fileSuffix, altSuffix);
		if (altFile.exists()) {
			relatedFiles.add(altFile);
		}
		
		File metaFile = FileUtils.replaceSuffix(file, fileSuffix, metaSuffix);
		if (metaFile.exists()) {
			relatedFiles.add(metaFile);
		}
		
		return relatedFiles;
	}
	
	private long totalSize(ArrayList<File> files) {
		long total = 0;
		
		for(File file : files)
			total += file.length();
		
		return total;
	}
	
	private long getCacheSize() {
		return FileUtils.getDirectorySize(cacheDir);
	}
	
	/**
	 * Sums storageDir recursively, plus the event bytes from getEventSize when event deletion is
	 * enabled.
	 */
	private long getUsedSpace() {
		long usedSpace = FileUtils.getDirectorySize(storageDir);
		if(eventEnabled) {
			usedSpace += getEventSize();
		}
		
		return usedSpace;
	}
	
	/**
	 * Counts only plain files directly inside eventDir that isDeletableFile accepts;
	 * subdirectories are neither counted nor descended.
	 */
	private long getEventSize() {
		long total = 0;
		File[] dayDirs = eventDir.listFiles();
		if (dayDirs != null) {
			for (File dayDir : dayDirs) {
				if (!dayDir.isDirectory()) {
					if(isDeletableFile(dayDir)) {
						total += dayDir.length();
					}
				}
			}
		}
		return total;
	}
	
	private ArrayList<File> listNormalFiles() {
		return FileUtils.listFilesSorted(storageDir, new SuffixFileFilter(this), new NormalFileComparator(this), true, true);
	}

	private ArrayList<File> listEventFiles() {
		return FileUtils.listFilesSorted(eventDir, new EventFileFilter(this), new FileNameComparator(this), true, true);
	}
	
	/**
	 * Also removes the parent once it is empty, so emptied subdirectories do not remain. This
	 * includes storageDir or eventDir themselves when their last entry goes.
	 */
	private void deleteFile(File file) {
		File parent = file.getParentFile();
		boolean deleted = file.delete();
		if(!deleted) {
			Log.e(TAG, "File delete failed - " + file.getAbsolutePath());
		}
		// Remove the parent directory once it is empty
		File[] rest = parent.listFiles();
		if(rest != null && rest.length <= 0) {
			parent.delete();
		}
		Log.d(TAG, file.getName() + " is deleted...");
	}
	
	/**
	 * Listeners run while the list lock is held, so an add or remove from another thread waits
	 * until every listener has been called.
	 */
	private void notifyMaxStorageReached() {
		synchronized (listeners) {
			for (StorageListener listener : listeners) {
				listener.onStorageFull();
			}
		}
	}
	
	private void notifyFilesDeleted() {
		synchronized (listeners) {
			for (StorageListener listener : listeners) {
				listener.onFilesDeleted();
			}
		}
	}
}
