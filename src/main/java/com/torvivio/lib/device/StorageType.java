/*
 * Two-valued choice between internal and external storage.
 */
package com.torvivio.lib.device;

public enum StorageType {
    INTERNAL,
    EXTERNAL;
}
