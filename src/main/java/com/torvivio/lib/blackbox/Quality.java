package com.torvivio.lib.blackbox;

/**
 * Video quality; BlackboxProfile.find scales the profile's bitrate by it.
 */
public enum Quality {
	SUPER_FINE,
	FINE,
	NORMAL
}
