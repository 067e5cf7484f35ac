/*
 * Classifies a flag byte by masks and exact values tested in order, so the first match wins; e.g.
 * 0x85 is CHAR because its 0x70 bits are clear.
 */
package com.torvivio.lib.obd2.engine.packet;

class DataTypeResolver {
    static DataType resolve(byte flag) {
        DataType dataType = DataType.UNKNOWN;
        if ((flag & 0x70) == 0x00) {
            dataType = DataType.CHAR;
        } else if (flag == (byte) 0x90) {
            dataType = DataType.UNSIGNED_CHAR;
        } else if (flag == (byte) 0x91) {
            dataType = DataType.SHORT;
        } else if (flag == (byte) 0x92) {
            dataType = DataType.UNSIGNED_SHORT;
        } else if (flag == (byte) 0x93) {
            dataType = DataType.INT;
        } else if (flag == (byte) 0x94) {
            dataType = DataType.UNSIGNED_INT;
        } else if (flag == (byte) 0x95) {
            dataType = DataType.FLOAT;
        } else if (flag == (byte) 0xA0) {
            dataType = DataType.FIXED_FLOAT;
        } else if ((flag & 0x40) == 0x00) {
            dataType = DataType.UNSIGNED_CHAR_HEX;
        }
        return dataType;
    }
}
