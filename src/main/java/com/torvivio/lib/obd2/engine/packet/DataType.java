/*
 * Value encodings that DataTypeResolver assigns to flag bytes; UNKNOWN means no test matched.
 */
package com.torvivio.lib.obd2.engine.packet;

enum DataType {
	UNKNOWN,
	CHAR,
	UNSIGNED_CHAR,
	SHORT,
	UNSIGNED_SHORT,
	INT,
	UNSIGNED_INT,
	FLOAT,
	FIXED_FLOAT,
	UNSIGNED_CHAR_HEX
}
