package com.torvivio.lib.device;

import android.os.Build;

/** Platform version checks. */
public class DeviceUtil {

	public static boolean isIceCreamSandwichOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
