/*
 * Three recording-type constants stored in BlackboxConfig.recordType, which defaults to
 * RECORD_NORMAL_EVENT.
 */
package com.torvivio.lib.blackbox;

public enum RecordType {
    RECORD_NORMAL,
    RECORD_EVENT,
    RECORD_NORMAL_EVENT
}
