package com.torvivio.lib.blackbox.recording;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvivio.lib.blackbox.BlackboxConfig;
import com.torvivio.lib.blackbox.FileNamer;
import com.torvivio.lib.blackbox.buffer.AccessUnitManager;
import com.torvivio.lib.blackbox.storage.StorageCleaner;
import com.torvivio.lib.device.VideoInfoReader;
import com.torvivio.lib.device.VideoMetadata;
import com.torvivio.lib.mp4.reader.Mp4Reader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Encoded frames as MediaCodec hands them over (Annex-B, µs timestamps) and AMR frames go through
 * AccessUnitManager into a normal file (DirectMp4Writer) and an event clip (BufferedMp4Writer),
 * which Mp4Reader and VideoInfoReader read back.
 */
@RunWith(RobolectricTestRunner.class)
public class Mp4RoundTripTest {

	static final byte[] CONFIG = { 0, 0, 0, 1, 0x67, 0x42, (byte) 0x80, 0x1E, (byte) 0xDA, 0x02, (byte) 0x80,
			0, 0, 0, 1, 0x68, (byte) 0xCE, 0x06, (byte) 0xE2 };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Frame i: a start code, then a slice NAL of 10 + i bytes; key frames open with an SEI. */
	static byte[] frame(int i, boolean key) {
		int sei = key ? 8 : 0;
		byte[] frame = new byte[sei + 4 + 10 + i];
		frame[3] = 1;
		if (key) {
			frame[4] = 0x06;
			frame[sei + 3] = 1;
		}
		frame[sei + 4] = (byte) (key ? 0x65 : 0x41);
		for (int j = sei + 5; j < frame.length; j++) {
			frame[j] = (byte) (i + 0x10);
		}
		return frame;
	}

	class Segments implements SegmentListener {
		final Map<BaseMp4Writer, Long> opened = new ConcurrentHashMap<>();
		final Map<BaseMp4Writer, Long> durations = new ConcurrentHashMap<>();
		final Map<BaseMp4Writer, File> files = new ConcurrentHashMap<>();
		final CountDownLatch bothOpened = new CountDownLatch(2);

		@Override
		public void onSegmentOpened(BaseMp4Writer writer, File file, long timestamp) {
			opened.put(writer, timestamp);
			bothOpened.countDown();
		}

		@Override
		public void onSegmentClosed(BaseMp4Writer writer, File file, long timestamp) {
			durations.put(writer, timestamp - opened.get(writer));
			files.put(writer, file);
		}
	}

	@Test
	public void framesWrittenThroughBothWritersReadBack() throws Exception {
		BlackboxConfig config = new BlackboxConfig();
		config.hasAudio = true;
		config.normalDir = folder.newFolder("normal");
		config.eventDir = folder.newFolder("event");
		StorageCleaner storage = new StorageCleaner();
		storage.setup(config, 0);
		FileNamer namer = new FileNamer(storage, config, 320, 240);

		AccessUnitManager units = new AccessUnitManager(config);
		units.loadChunkData(ByteBuffer.wrap(CONFIG), 0, CONFIG.length);
		long start = 1_000_000;
		// 13 frames 100 ms apart, a key frame every 6; a unit is complete once the next key frame
		// arrives, so the 13th frame stays unwritten.
		for (int i = 0; i < 13; i++) {
			if (i == 8) units.requestKeyFrame(); // the event
			byte[] frame = frame(i, i % 6 == 0);
			ByteBuffer direct = ByteBuffer.allocateDirect(frame.length + 3);
			direct.position(3);
			direct.put(frame);
			units.addVideoFrame(direct, 3, frame.length, (start + i * 100) * 1000, i % 6 == 0);
		}
		byte[] amr = new byte[32];
		amr[0] = 0x3C;
		for (int i = 0; i < 70; i++) {
			units.addAudioBuffer(ByteBuffer.wrap(amr), 0, amr.length);
		}

		Segments segments = new Segments();
		DirectMp4Writer normal = new DirectMp4Writer(units, namer);
		BufferedMp4Writer event = new BufferedMp4Writer(units, namer);
		normal.setSegmentListener(segments);
		event.setSegmentListener(segments);
		units.start();
		normal.start();
		event.start();
		// a writer stopped before its thread opens a segment writes nothing
		assertTrue(segments.bothOpened.await(5, TimeUnit.SECONDS));
		units.stop();
		normal.stop();
		event.stop();

		for (BaseMp4Writer writer : new BaseMp4Writer[] { normal, event }) {
			File file = segments.files.get(writer);
			long written = segments.durations.get(writer);
			assertEquals(1200, written); // 12 frames of 100 ms, as long as the 60 AMR frames of 20 ms

			Mp4Reader reader = new Mp4Reader(file.getPath());
			assertEquals(320, reader.getVideoWidth());
			assertEquals(written / 1000, reader.getDuration());
			for (int i = 0; i < 12; i++) {
				byte[] frame = frame(i, i % 6 == 0);
				assertEquals(frame.length, reader.getSampleSize(i));
				assertEquals(i % 6 == 0, reader.isSyncSample(i));
				// stored with 4-byte NAL lengths in place of the start codes, as avcC declares
				byte[] stored = reader.readRange(reader.getSampleOffset(i), frame.length);
				assertEquals(frame.length - (i % 6 == 0 ? 12 : 4), ByteBuffer.wrap(stored).getInt(i % 6 == 0 ? 8 : 0));
			}
			assertEquals(-1, reader.getSampleSize(12));
			// each frame sits at its capture time: frame 6 at 6 * 100 ms
			assertEquals(600, reader.getSampleTimeMs(6));
			assertEquals(6, reader.getSampleIndexForTime(600));
			assertEquals(0, reader.getSampleIndexForTime(599));
			assertTrue(reader.hasAudioTrack());
			assertEquals(32, reader.getAudioSampleSize(59));
			assertEquals(-1, reader.getAudioSampleOffset(60));
			assertArrayEquals(amr, reader.readRange(reader.getAudioSampleOffset(59), 32));
			reader.close();

			VideoMetadata metadata = VideoInfoReader.load(file.getPath());
			assertEquals(320, metadata.width);
			assertEquals(240, metadata.height);
			assertEquals(written, metadata.duration);
		}
	}
}
