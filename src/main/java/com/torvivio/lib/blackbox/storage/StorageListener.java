package com.torvivio.lib.blackbox.storage;

/**
 * Called on the cleaning thread while the cleaner's listener lock is held.
 */
public interface StorageListener {
	void onStorageFull();
	void onFilesDeleted();
}
