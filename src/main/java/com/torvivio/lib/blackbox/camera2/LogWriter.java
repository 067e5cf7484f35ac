/*
 * Wraps a PrintWriter over a FileWriter with autoflush on. open returns null instead of throwing
 * when the file cannot be opened, and close accepts that null.
 */
package com.torvivio.lib.blackbox.camera2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class LogWriter {
	private final PrintWriter writer;
	
	private LogWriter(File file, boolean append) throws IOException {
		this.writer = new PrintWriter(new FileWriter(file, append), true);
	}
	
	public static LogWriter open(File file, boolean append) {
		LogWriter logWriter = null;
		try {
			logWriter = new LogWriter(file, append);
		} catch (IOException e) {}
		return logWriter;
	}
	
	public static void close(LogWriter writer) {
		if (writer != null && writer.writer != null) {
			writer.writer.flush();
			writer.writer.close();
		}
	}
	
	public void write(String log) {
		// Autoflush on PrintWriter fires only on println, printf and format, so text from write
		// stays buffered until flush or close.
		writer.write(log);
	}
	
	public void flush() {
		writer.flush();
	}
	
}
