package com.torvivio.app.caroo.metadata;

/**
 * Receives each metadata snapshot that MetadataGenerator publishes, on the main thread.
 */
public interface BlackboxListener {
	void onMetadata(Metadata metadata);
}
