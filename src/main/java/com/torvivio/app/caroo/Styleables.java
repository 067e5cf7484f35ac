package com.torvivio.app.caroo;

/**
 * Attribute arrays of the custom views, read by index: each index is the attribute's place in its
 * declare-styleable in res/values/attrs.xml.
 */
public final class Styleables {
	/** 0-3 value text, size, color, background; 4-7 the same for the unit; 8-11 value shadow
	 * color, dx, dy, radius; 12-15 unit shadow. */
	public static final int[] SpeedMeter = R.styleable.SpeedMeter;
	/** 0-3 caption text, size, color, background; 4 captionPosition; 5 icon; 6-8 value text, size,
	 * color; 9-12 unit text, size, color, background; 13 value panel background; 14 showUnit;
	 * 15 layout10dpBottom; 16 showSummary. */
	public static final int[] ValueMeter = R.styleable.ValueMeter;
}
