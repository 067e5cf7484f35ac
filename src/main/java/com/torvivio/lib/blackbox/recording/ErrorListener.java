/*
 * Receives the writer, together with any exception other than an interruption that ends the
 * writer's run loop.
 */
package com.torvivio.lib.blackbox.recording;

public interface ErrorListener {
	void onWriterError(BaseMp4Writer writer, Throwable t);
}
