/*
 * Static front end over android.util.Log at debug, info, warn and error levels. Every level except
 * warn, which calls Log.w directly, goes through log().
 */
package com.torvivio.lib.logging;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (tr != null) {
            Log.w(tag, msg, tr);
        } else {
            Log.w(tag, msg);
        }
    }
    
    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        // When a throwable is given, its stack trace is appended to the message after a newline
        // and both go out as one log entry.
        Log.println(priority, tag, tr != null ? msg + '\n' + Log.getStackTraceString(tr) : msg);
    }
}
