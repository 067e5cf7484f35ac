package com.torvivio.lib.blackbox.buffer;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Java form of the native memory library: copies of encoded H.264 frames, each kept under a
 * non-zero int handle until it is removed. The MP4 writer reads frames by these handles.
 */
public class FrameMemory {

	private static final Map<Integer, byte[]> frames = new ConcurrentHashMap<Integer, byte[]>();
	private static final AtomicInteger lastHandle = new AtomicInteger();

	/**
	 * Copies length bytes from offset. The avcC box declares 4-byte NAL unit lengths, so each
	 * 00 00 00 01 start code of the copy is replaced by the length of the NAL unit that follows.
	 */
	public static int store(ByteBuffer src, int offset, int length) {
		byte[] frame = new byte[length];
		ByteBuffer source = src.duplicate();
		source.position(offset);
		source.get(frame);

		int start = startCodeAt(frame, 0) ? 0 : -1;
		while (start >= 0) {
			int next = start + 4;
			while (next < length && !startCodeAt(frame, next)) {
				next++;
			}
			int nalLength = next - start - 4;
			frame[start] = (byte) (nalLength >> 24);
			frame[start + 1] = (byte) (nalLength >> 16);
			frame[start + 2] = (byte) (nalLength >> 8);
			frame[start + 3] = (byte) nalLength;
			start = next < length ? next : -1;
		}

		int handle;
		do {
			handle = lastHandle.incrementAndGet();
		} while (handle == 0 || frames.containsKey(handle));
		frames.put(handle, frame);
		return handle;
	}

	private static boolean startCodeAt(byte[] frame, int i) {
		return i + 4 <= frame.length && frame[i] == 0 && frame[i + 1] == 0 && frame[i + 2] == 0 && frame[i + 3] == 1;
	}

	/** The frame, or null once removed. */
	public static byte[] get(int handle) {
		return frames.get(handle);
	}

	public static void remove(int handle) {
		frames.remove(handle);
	}
}
