/*
 * Three severity levels, each taking one message string.
 */
package com.torvivio.lib.obd2.listener;

/**
 * A logging interface
 */
public interface LogListener {
    public void info(String msg);
    public void warn(String msg);
    public void error(String msg);
}
