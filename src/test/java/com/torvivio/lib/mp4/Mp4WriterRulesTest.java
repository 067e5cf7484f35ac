/*
 * Writes one file with MP4WriterNdk holding interleaved video and AMR audio, then checks it two
 * ways. walk parses the raw box tree, asserting every size nests exactly, and the test reads stco,
 * stsc, mdhd and tkhd fields at fixed payload offsets; Mp4Reader must then map sample indexes and
 * times back to the byte offsets the test counted while writing. A second test checks that 32-bit
 * chunk offsets read as unsigned and 64-bit ones in full.
 */
package com.torvivio.lib.mp4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvivio.lib.blackbox.buffer.FrameMemory;
import com.torvivio.lib.mp4.box.ChunkOffset64Box;
import com.torvivio.lib.mp4.box.ChunkOffsetBox;
import com.torvivio.lib.mp4.box.SampleToChunkBox;
import com.torvivio.lib.mp4.box.StscEntry;
import com.torvivio.lib.mp4.reader.Mp4Reader;
import com.torvivio.lib.mp4.writer.MP4WriterNdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** MP4WriterNdk's file, box by box, and Mp4Reader's tables over tracks interleaved in chunks. */
@RunWith(RobolectricTestRunner.class)
public class Mp4WriterRulesTest {

	/**
	 * Annex-B SPS (0x67) and PPS (0x68) NAL units, each after a 4-byte start code.
	 */
	static final byte[] CONFIG = { 0, 0, 0, 1, 0x67, 0x42, (byte) 0x80, 0x1E, 0, 0, 0, 1, 0x68, (byte) 0xCE, 0x06 };
	// bytes to skip before a container's children: version, flags and entry count; sample entry fields
	static final Map<String, Integer> CONTAINERS = Map.of("moov", 0, "trak", 0, "mdia", 0, "minf", 0, "dinf", 0,
			"stbl", 0, "dref", 8, "stsd", 8, "avc1", 78, "samr", 28);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Fails where a box's size does not end exactly at its last child's end. */
	static void walk(ByteBuffer data, Map<String, List<ByteBuffer>> boxes) {
		while (data.hasRemaining()) {
			int size = data.getInt();
			byte[] type = new byte[4];
			data.get(type);
			String name = new String(type, StandardCharsets.ISO_8859_1);
			// The size must cover its own 8-byte header and stay within what its parent has left.
			assertTrue(name + " " + size, size >= 8 && size - 8 <= data.remaining());
			ByteBuffer payload = data.slice();
			payload.limit(size - 8);
			// Moves past this box, so the loop goes on with its next sibling.
			data.position(data.position() + size - 8);
			// Stored as a duplicate, so the recursion below leaves its position alone. Boxes come
			// in file order, so get(0) is the first track's box and get(1) the second's.
			boxes.computeIfAbsent(name, k -> new ArrayList<>()).add(payload.duplicate());
			if (CONTAINERS.containsKey(name)) {
				// Skips the container's own fields: for stsd, 8 bytes of version, flags and count
				// bring the walk to the avc1 entry.
				payload.position(CONTAINERS.get(name));
				walk(payload.slice(), boxes);
			}
		}
	}

	static List<StscEntry> stsc(ByteBuffer payload) {
		SampleToChunkBox box = new SampleToChunkBox();
		box.parse(payload);
		return box.getEntries();
	}

	@Test
	public void interleavedTracksKeepTheirTablesAcrossChunks() throws Exception {
		File file = folder.newFile("clip.mp4");
		MP4WriterNdk writer = new MP4WriterNdk(file);
		writer.setVideoTrack(1);
		writer.setVideoSize(640, 360);
		writer.setVideoConfig(CONFIG);
		writer.setOrientation(90);
		writer.setAudioChannels(1);
		writer.prepare();

		// video chunks of 2, 2 and 1 frames; audio chunks of 10, 20 and 10 AMR frames
		long[] times = { 0, 40, 100, 130, 200 };
		// A new chunk starts where the track changes: video chunks of 2, 2 and 1 frames; each A
		// write holds 10 audio frames, so audio chunks of 10, 20 and 10.
		String order = "VVAVVAAVA";
		List<byte[]> frames = new ArrayList<>();
		List<Long> offsets = new ArrayList<>();
		// Samples are expected from byte 32 on, with nothing between them; the mdat check below
		// puts its 8-byte header at 24.
		long offset = 32;
		int video = 0;
		for (char track : order.toCharArray()) {
			// Video frame v is 50 + 7v bytes; each audio write is 320 bytes.
			byte[] data = new byte[track == 'V' ? 50 + video * 7 : 320];
			// Filled with the write's position plus one, so each write reads back as distinct
			// bytes.
			Arrays.fill(data, (byte) (frames.size() + 1));
			if (track == 'V') {
				writer.writeVideoFrame(times[video], FrameMemory.store(ByteBuffer.wrap(data), 0, data.length),
						data.length, video % 2 == 0);
				video++;
			} else {
				// The audio checks below read each of these 320-byte writes as ten 32-byte frames.
				writer.writeAudioFrame(data, 32, 10);
			}
			frames.add(data);
			offsets.add(offset);
			offset += data.length;
		}
		writer.close();

		Map<String, List<ByteBuffer>> boxes = new HashMap<>();
		walk(ByteBuffer.wrap(Files.readAllBytes(file.toPath())), boxes);
		// mdat's size is its 8-byte header plus every sample byte written from 32 on.
		assertEquals(offset - 24, boxes.get("mdat").get(0).limit() + 8);
		// The entry count follows the 4 bytes of version and flags: three video chunks.
		assertEquals(3, boxes.get("stco").get(0).getInt(4));
		List<StscEntry> videoChunks = stsc(boxes.get("stsc").get(0));
		assertEquals(2, videoChunks.size());
		// Chunks 1 and 2 share the first entry with 2 samples each; from chunk 3 on, 1 sample.
		assertEquals(3, videoChunks.get(1).getFirstChunk());
		assertEquals(1, videoChunks.get(1).getSamplesPerChunk());
		// Audio per-chunk counts change from chunk to chunk (10, 20, 10), so each chunk gets an
		// entry.
		assertEquals(3, stsc(boxes.get("stsc").get(1)).size());
		// mdhd durations in the media timescales: the last frame lasts as long as the one before
		assertEquals(270 * 90, boxes.get("mdhd").get(0).getInt(16));
		assertEquals(40 * 160, boxes.get("mdhd").get(1).getInt(16));
		// a video track turned 90 degrees clockwise
		assertEquals(0x10000, boxes.get("tkhd").get(0).getInt(44));
		assertEquals(-0x10000, boxes.get("tkhd").get(0).getInt(52));

		Mp4Reader reader = new Mp4Reader(file.getPath());
		assertEquals(640, reader.getVideoWidth());
		int audio = 0;
		video = 0;
		for (int i = 0; i < order.length(); i++) {
			byte[] data = frames.get(i);
			if (order.charAt(i) == 'V') {
				// Each video sample sits exactly at the running offset counted while writing.
				assertEquals((long) offsets.get(i), reader.getSampleOffset(video));
				assertArrayEquals(data, reader.readRange(reader.getSampleOffset(video), data.length));
				assertEquals(times[video], reader.getSampleTimeMs(video));
				video++;
			} else {
				// The tenth frame of each audio write lies 9 × 32 bytes after the write's start.
				assertEquals(offsets.get(i) + 32 * 9, reader.getAudioSampleOffset(audio + 9));
				audio += 10;
			}
		}
		// Only frames 0 to 39 exist, so 40 gives -1.
		assertEquals(-1, reader.getAudioSampleOffset(40));
		// the last key frame at or before the time
		assertEquals(0, reader.getSampleIndexForTime(99));
		assertEquals(2, reader.getSampleIndexForTime(100));
		assertEquals(4, reader.getSampleIndexForTime(5000));
		// the audio frame playing at the time
		assertEquals(0, reader.getAudioSampleIndexForTime(0));
		// AMR frames last 20 ms, so 30 ms falls in frame 1.
		assertEquals(1, reader.getAudioSampleIndexForTime(30));
		reader.close();
	}

	@Test
	public void chunkOffsetsReadUnsigned() {
		// Version and flags, a count of one, then an offset whose top bit is set; it must come
		// back as the positive long, not a negative int.
		ByteBuffer stco = ByteBuffer.allocate(12).putInt(0).putInt(1).putInt(0xF0000000);
		ChunkOffsetBox box32 = new ChunkOffsetBox();
		box32.parse((ByteBuffer) stco.flip());
		assertEquals(0xF0000000L, (long) box32.getChunkOffsets().get(0));

		// A 64-bit offset above 4 GiB must come back in full.
		ByteBuffer co64 = ByteBuffer.allocate(16).putInt(0).putInt(1).putLong(0x100000010L);
		ChunkOffset64Box box64 = new ChunkOffset64Box();
		box64.parse((ByteBuffer) co64.flip());
		assertEquals(0x100000010L, (long) box64.getChunkOffsets().get(0));
	}
}
