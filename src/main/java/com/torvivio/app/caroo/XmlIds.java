/*
 * Eight int identifiers with the upper half 0x7f05 are numbered 0x0000 to 0x0007 in declaration
 * order, each a compile-time constant copied wherever it is read.
 */
package com.torvivio.app.caroo;

public final class XmlIds {
	public static final int preference_headers=0x7f050000;
	public static final int preference_headers_legacy=0x7f050001;
	public static final int preference_no_headers=0x7f050002;
	public static final int preferences_appinfo=0x7f050003;
	public static final int preferences_blackbox=0x7f050004;
	public static final int preferences_general=0x7f050005;
	public static final int preferences_mycar=0x7f050006;
	public static final int preferences_startstop=0x7f050007;
}
