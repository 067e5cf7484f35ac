/*
 * Builds recording file paths from config values copied at construction. Normal files go under
 * normalDir in a subfolder named with normalDateFormat, and event files go straight under
 * eventDir. Both names are the optional prefix, the date in eventDateFormat and one shared
 * extension. Each create call first asks the storage cleaner whether free space is ensured and
 * throws IllegalStateException if not.
 */
package com.torvivio.lib.blackbox;

import com.torvivio.lib.blackbox.camera2.FileUtils;
import com.torvivio.lib.blackbox.storage.StorageCleaner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File naming policy
 */

public class FileNamer {

	private final StorageCleaner storage;

	private final String normalDir;
	private final String eventDir;

	private final String normalFilePrefix;
	private final String eventFilePrefix;

	/**
	 * Taken from the normal extension setting and used for event names as well.
	 */
	private final String extension;

	/**
	 * SimpleDateFormat is not thread-safe, so each FileNamer should be used from a single thread.
	 */
	private final SimpleDateFormat normalDateFormat;
	private final SimpleDateFormat eventDateFormat;

	public final int orientation;
	public final boolean hasAudio;

	public final int width;
	public final int height;

	public FileNamer(StorageCleaner storage, BlackboxConfig config, int width, int height) {

		this.storage = storage;

		normalDateFormat = new SimpleDateFormat(config.normalDateFormat, Locale.getDefault());
		eventDateFormat = new SimpleDateFormat(config.eventDateFormat, Locale.getDefault());

		normalDir = config.normalDir.getAbsolutePath();
		normalFilePrefix = config.normalFilePrefix;
		eventDir = config.eventDir.getAbsolutePath();
		eventFilePrefix = config.eventFilePrefix;

		extension = config.normalExtension;

		orientation = config.orientation;
		hasAudio = config.hasAudio;

		this.width = width;
		this.height = height;
	}

	public File createNormalFile(Date date) {
		if (!storage.isFreeSpaceEnsured())
			throw new IllegalStateException("insufficient free space to create normal file");

		String file = normalDir + File.separator + normalDateFormat.format(date);
		// Only the dated folder is passed to ensureDirectory, not the file itself.
		FileUtils.ensureDirectory(new File(file));

		file += File.separator;
		if (normalFilePrefix != null)
			file += normalFilePrefix;

		// With the default config the result is normalDir/<yyyy-MM-dd>/N-<yyyyMMddHHmmss>.mp4.
		file += eventDateFormat.format(date) + extension;
		return new File(file);
	}

	public File createEventFile(Date date) {
		if (!storage.isFreeSpaceEnsured())
			throw new IllegalStateException("insufficient free space to create event file");

		// Event files get no dated subfolder and no ensureDirectory call.
		String file = eventDir + File.separator;
		if (eventFilePrefix != null)
			file += eventFilePrefix;

		file += eventDateFormat.format(date) + extension;
		return new File(file);
	}

	/**
	 * time is in milliseconds since the epoch.
	 */
	public File createNormalFile(long time) {
		return createNormalFile(new Date(time));
	}

	public File createEventFile(long time) {
		return createEventFile(new Date(time));
	}
}
