/*
 * Declares an empty public class with no fields or methods.
 */
package com.torvivio.lib.obd2.engine.packet;

public class VonBase {
}
