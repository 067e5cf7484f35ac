package com.torvivio.lib.common.logging;

import android.util.Log;

import java.io.File;

/**
 * Fills a log file with the system log of this process (logcat -d), so that it can go with a
 * crash report.
 */
public class LogFiles {
	private static final String TAG = LogFiles.class.getSimpleName();

	public static void prepare(File file) {
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		try {
			Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "time",
					"-f", file.getAbsolutePath() });
			process.waitFor();
		} catch (Exception e) {
			Log.w(TAG, "failed to write " + file, e);
		}
	}
}
