/*
 * Single process-wide debug log file. startLog opens it once and writes a timestamp header;
 * further startLog calls are ignored until stopLog. writeLog appends and flushes each line. Calls
 * made with no open file do nothing.
 */
package com.torvivio.app.caroo.options;

import com.torvivio.lib.logging.LogFile;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;

public class DebugLogger {
	private static LogFile logWriter;
	
	public static synchronized void startLog(String path) {
		if (logWriter == null && path != null) {
			logWriter = LogFile.open(new File(path), false);
			DateFormat format;
			format = DateFormat.getDateTimeInstance();
			String dateString = format.format(Calendar.getInstance().getTime());
			logWriter.write(dateString + "\n\n");
		}
	}
	
	public static synchronized void writeLog(String log) {
		if (logWriter != null) {
			logWriter.write(log + "\n");
			logWriter.flush();
		}
	}
	
	public static synchronized void stopLog() {
		if (logWriter != null) {
			LogFile.close(logWriter);
			logWriter = null;
		}
	}
}
