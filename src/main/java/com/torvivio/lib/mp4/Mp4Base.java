package com.torvivio.lib.mp4;

/**
 * Common base of the MP4 reader and writer.
 */
public abstract class Mp4Base {
}
