/*
 * Routes OBD library log lines into the activity's obdLogWriter. info, warn and error each write
 * the raw text unchanged, with no level marker or line break added. All three do nothing while the
 * writer is null.
 */
package com.torvivio.app.caroo.activity;

import com.torvivio.lib.obd2.listener.LogListener;

import java.io.IOException;

class MainActivityObdListener implements LogListener {

    final MainActivity activity;

    MainActivityObdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void info(String log) {
        if (activity.obdLogWriter != null) {
            // An IOException is dropped, so a failed write does not propagate back into the OBD
            // library.
            try {
                activity.obdLogWriter.write(log);
            } catch (IOException e) {
                // ignored
            }
        }
    }

    @Override
    public void warn(String log) {
        if (activity.obdLogWriter != null) {
            try {
                activity.obdLogWriter.write(log);
            } catch (IOException e) {
                // ignored
            }
        }
    }

    @Override
    public void error(String log) {
        if (activity.obdLogWriter != null) {
            try {
                activity.obdLogWriter.write(log);
            } catch (IOException e) {
                // ignored
            }
        }
    }

}
