package com.torvivio.lib.blackbox;

/** Recording quality. */
public enum Quality {
	SUPER_FINE, FINE, NORMAL
}
