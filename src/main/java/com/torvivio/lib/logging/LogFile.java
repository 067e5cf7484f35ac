/*
 * Wraps a file in a PrintWriter that either appends to it or overwrites it. open() returns null
 * when the file can't be opened, and the static close() accepts that null.
 */
package com.torvivio.lib.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class LogFile {

    private final PrintWriter writer;

    private LogFile(File file, boolean append) throws IOException {
        // Auto-flush acts only on println and format calls, so text from write() stays buffered
        // until flush() or close().
        writer = new PrintWriter(new FileWriter(file, append), true);
    }

    public static LogFile open(File file, boolean append) {
        LogFile logFile = null;
        try {
            logFile = new LogFile(file, append);
        } catch (IOException e) {
            // ignored
        }
        return logFile;
    }
    
    public void write(String msg) {
        writer.write(msg);
    }
    
    public void flush() {
        writer.flush();
    }

    public static void close(LogFile logFile) {
        if (logFile != null && logFile.writer != null) {
            logFile.writer.flush();
            logFile.writer.close();
        }
    }
}
