package com.torvivio.lib.blackbox;

/**
 * Recording engine. ProfileManager detects profiles in this order, and MEDIA_RECORDER has to come
 * before MEDIA_CODEC: CodecProfileFilter changes the camera's shared ProfileInfo objects.
 * MEDIA_RECORDER_SOCKET has no engine in the library.
 */
public enum CodecType {
	MEDIA_RECORDER,
	MEDIA_CODEC,
	MEDIA_RECORDER_SOCKET
}
