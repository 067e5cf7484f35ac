package com.torvivio.lib.logging;

import android.util.Log;

public class Logger {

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
}
