/*
 * Gates calls that need API 9 (Gingerbread), such as camera indices and File space queries.
 */
package com.torvivio.lib.blackbox.camera2;

import android.os.Build;

public class SdkVersion {

	public static boolean isApiLevel9OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
	
}
