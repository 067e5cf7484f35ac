package com.torvivio.lib.blackbox.mediacodec.encoder;

/**
 * An encoder of the device and the colour formats it takes.
 */
public class CodecInfo {
	public final String name;
	public final int[] colorFormats;

	public CodecInfo(String name, int[] colorFormats) {
		this.name = name;
		this.colorFormats = colorFormats;
	}
}
