/*
 * Works out where recordings are stored on device storage, using the inherited primary and
 * secondary storage lookups. The normal, event and temp folder getters and getRootDir all go
 * through resolveStorage. That method follows the stored storage preference, falls back to the
 * other storage, and may rewrite the preference. getBlackboxDir and getBlackboxRootDir always try
 * primary storage first and leave the preference unchanged. Every getter returns null when no
 * storage is found. Otherwise it returns what ensureDirectory gives for the path it built.
 */
package com.torvivio.app.caroo.options;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.device.StorageType;
import com.torvivio.lib.device.StorageUtils;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.Locale;

public class BlackboxStorage extends StorageUtils {

	/**
	 * True when at least one of the two storage locations is found; no preference or folder is
	 * touched.
	 */
	public static boolean hasStorage(Context context) {
		File primary = StorageUtils.getPrimaryStorageDir(context);
		File secondary = StorageUtils.getSecondaryStorageDir(context);
		return primary != null || secondary != null;
	}
	
	public static File getBlackboxDir(Context context) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		
		// Primary storage wins whenever it is present, whatever the stored storage preference
		// says.
		File root = getPrimaryStorageDir(context);
		if (root == null) {
			root = StorageUtils.getSecondaryStorageDir(context);
		}
		
		// Here the workspace folder always goes directly under the root, with no 'android' path
		// test like the other getters use.
		return root != null ? ensureDirectory(new File(root, prefs.getWorkspace())) : null;
	}
	
	public static File getNormalDir(Context context) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		
		File storage = null;
		try {
			// This throws when neither storage is found; the catch turns that into a null return,
			// so callers must null-check.
			storage = resolveStorage(prefs, context);	
		} catch (InvalidParameterException ex) {
			ex.printStackTrace();
			return null;
		}
		
		File outDir = null;
		String path = storage.getAbsolutePath().toLowerCase(Locale.US);
		// If the storage path contains 'android' in any case, the subfolder goes straight under
		// it; otherwise it is nested as root/<workspace>/<normal dir name>.
		if (path.contains("android")) {
			outDir = new File(storage, prefs.getBlackboxNormalDirName());
		} else {
			outDir = new File(storage, prefs.getWorkspace() + File.separator + prefs.getBlackboxNormalDirName());
		}
		
		return ensureDirectory(outDir);
	}
	
	public static File getEventDir(Context context) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		
		File storage = null;
		try {
			storage = resolveStorage(prefs, context);	
		} catch (InvalidParameterException ex) {
			ex.printStackTrace();
			return null;
		}
		
		File outDir = null;
		String path = storage.getAbsolutePath().toLowerCase(Locale.US);
		if (path.contains("android")) {
			outDir = new File(storage, prefs.getBlackboxEventDirName());
		} else {
			outDir = new File(storage, prefs.getWorkspace() + File.separator + prefs.getBlackboxEventDirName());
		}
		
		return ensureDirectory(outDir);
	}
	
	public static File getTempDir(Context context) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		
		File storage = null;
		try {
			storage = resolveStorage(prefs, context);	
		} catch (InvalidParameterException ex) {
			ex.printStackTrace();
			return null;
		}
		
		File outDir = null;
		String path = storage.getAbsolutePath().toLowerCase(Locale.US);
		// Same layout rule as getNormalDir, but the temp folder takes the archive folder name from
		// preferences.
		if (path.contains("android")) {
			outDir = new File(storage, prefs.getBlackboxArchiveDirName());
		} else {
			outDir = new File(storage, prefs.getWorkspace() + File.separator + prefs.getBlackboxArchiveDirName());
		}
		
		return ensureDirectory(outDir);
	}
	
	public static File getBlackboxRootDir(Context context) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		
		File storage = getPrimaryStorageDir(context);
		if (storage == null) {
			storage = StorageUtils.getSecondaryStorageDir(context);
		}
		
		if (storage == null) {
			return null;
		}
		
		// Unlike getRootDir, this returns the bare root for 'android' paths, appends the workspace
		// otherwise, and never changes the preference.
		if (!storage.getAbsolutePath().toLowerCase(Locale.US).contains("android")) {
			storage = ensureDirectory(new File(storage, prefs.getWorkspace()));
		} 
		
		return storage;
	}
	
	public static File getRootDir(Context context) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		
		File storage = null;
		try {
			storage = resolveStorage(prefs, context);	
		} catch (InvalidParameterException ex) {
			ex.printStackTrace();
			return null;
		}
		
		// resolveStorage either returns a non-null folder or throws, so here only the 'android'
		// test decides whether the workspace is appended.
		if (storage == null || !storage.getAbsolutePath().toLowerCase(Locale.US).contains("android")) {
			storage = ensureDirectory(new File(storage, prefs.getWorkspace()));
		}
		
		return storage;
	}
	
	// Falls back to the other storage, and saves that choice, when the preferred one is missing
	private static File resolveStorage(AppPreferences prefs, Context context) {
		// The preference write makes a fallback stick: once INTERNAL becomes EXTERNAL, later calls
		// try secondary storage first even if primary comes back.
		StorageType storageType = prefs.getBlackboxStorage();
		File outDir = null;
		switch (storageType) {
		case INTERNAL:
			outDir = StorageUtils.getPrimaryStorageDir(context);
			if (outDir == null) {
				outDir = StorageUtils.getSecondaryStorageDir(context);
				if (outDir != null) {
					Log.w("FileUtils", ">>> no internal storage -> chage to external storage");
					prefs.setBlackboxStorage(StorageType.EXTERNAL);
				} else {
					Log.e("FileUtils", ">>> no storage mounted!");
					throw new InvalidParameterException("none blackbox storage");
				}
			}
			
			break;
		case EXTERNAL:
			outDir = StorageUtils.getSecondaryStorageDir(context);

			if (outDir == null) {
				outDir = StorageUtils.getPrimaryStorageDir(context);
				if (outDir != null) {
					Log.w("FileUtils", ">>> no external storage -> chage to internal storage");
					prefs.setBlackboxStorage(StorageType.INTERNAL);
				} else {
					Log.e("FileUtils", ">>> no storage mounted!");
					throw new InvalidParameterException("none blackbox storage");
				}
			} 
			
			break;
		// Any other value is rejected; the public getters catch this like a missing storage and
		// return null.
		default:
			throw new InvalidParameterException("unknown blackbox storage type: " + storageType);
		}
		
		return outDir;
	}
	
	public static boolean isSecondaryStorageAvailable(AppPreferences prefs) {
		StorageType storageType = prefs.getBlackboxStorage();
		// Only an EXTERNAL preference on API 19 or later is checked, through the SECONDARY_STORAGE
		// environment variable; every other case gives false.
		if (StorageType.EXTERNAL == storageType && 19 <= Build.VERSION.SDK_INT) {
			String store = System.getenv("SECONDARY_STORAGE");
			if (store != null) {
				File secondary = new File(store, prefs.getWorkspace());
				
				return secondary.exists() && secondary.isDirectory();			
			}
		}
		
		return false;
	}
	
	public static File remapPath(Context context, File videoFile) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		// String.replace swaps every occurrence of the video extension in the whole path,
		// directory names included; e.g. with '.mp4' and '.gps', /rec/a.mp4 becomes /rec/a.gps.
		String path = videoFile.getAbsolutePath().replace(prefs.getBlackboxVideoFileExt(), prefs.getBlackboxMetadataFileExt());
		return new File(path);
	}
	
	public static File getMetaFile(Context context, File videoFile) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		// Same swap as remapPath, but with a fixed '.meta' extension in place of the preference
		// value.
		String path = videoFile.getAbsolutePath().replace(prefs.getBlackboxVideoFileExt(), ".meta");
		return new File(path);
	}
}
