/*
 * A started service that, on creation, installs a CrashUncaughtHandler as the process-wide default
 * handler for uncaught exceptions. It also builds a log file path: log.txt under the workspace
 * folder on primary storage, or on secondary storage when primary gives null.
 */
package com.torvivio.app.caroo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.device.StorageUtils;
import com.torvivio.lib.common.logging.LogFiles;

import java.io.File;

public class CrashDetectService extends Service {
	
	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(new CrashUncaughtHandler(this));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	final File getLogFile() {
		final File logFile = buildLogFile();
		// When neither storage is available, nothing is prepared and null is returned.
		if (logFile != null) {
			LogFiles.prepare(logFile);
		}
		return logFile;
	}
	
	private File buildLogFile() {
		final String savePath = AppPreferences.getInstance(this).getWorkspace();
		File sdCard = StorageUtils.getPrimaryStorageDir(this);
		if (sdCard == null) {
			sdCard = StorageUtils.getSecondaryStorageDir(this);
		}
		return sdCard != null 
				? new File(sdCard, savePath + File.separator + "log.txt") 
				: null;
	}
}
