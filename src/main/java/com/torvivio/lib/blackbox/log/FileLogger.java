/*
 * Keeps one process-wide LogWriter. open creates it for a non-null path only when none is open and
 * writes a date-time header. write appends a line and flushes, and close releases the writer so a
 * later open takes effect.
 */
package com.torvivio.lib.blackbox.log;

import com.torvivio.lib.blackbox.camera2.LogWriter;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;

public class FileLogger {

	private static LogWriter logWriter = null;

	public synchronized static void open(String logPath) {
		if (logWriter == null && logPath != null) {
			File file = new File(logPath);
			logWriter = LogWriter.open(file, false);
			DateFormat df = DateFormat.getDateTimeInstance();
			Calendar cal = Calendar.getInstance();
			String currentDate = df.format(cal.getTime());
			logWriter.write(currentDate + "\n\n");
		}
	}
	
	public static synchronized void write(String msg) {
		if (logWriter != null) {
			logWriter.write(msg + "\n");
			logWriter.flush();
		}
	}

	public synchronized static void close() {
		if (logWriter != null) {
			LogWriter.close(logWriter);
			logWriter = null;
		}
	}
}
