/*
 * Checks rules that need no recording: which profiles the shadow device offers per codec and
 * quality, the accelerometer limit for each sensitivity mode, how StorageCleaner frees space, and
 * how FileNamer builds paths. Only profilesBySizeAndQuality installs BlackboxDevice's profiles,
 * and the @After hook forgets them so later tests start without them. The storage tests build real
 * files of known sizes in a temporary folder, so the space sums in their comments can be added by
 * hand.
 */
package com.torvivio.lib.blackbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.torvivio.lib.blackbox.storage.StorageCleaner;
import com.torvivio.lib.blackbox.storage.StorageListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BlackboxRulesTest {
	/**
	 * Each test gets a fresh folder, deleted after the test, so files from one test never count
	 * toward another's storage total.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs after every test, including those that never called BlackboxDevice.setUp.
	 */
	@After
	public void forgetDevice() {
		BlackboxDevice.forgetProfiles();
	}

	/**
	 * Joins each summary's serialized form with single spaces and trims the trailing one, so an
	 * empty list gives an empty string; the expected strings below are written in this format.
	 */
	private static String summaries(List<ProfileSummary> list) {
		StringBuilder sb = new StringBuilder();
		for (ProfileSummary summary : list) {
			sb.append(summary.serialize()).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * MediaRecorder takes each camcorder size (tested) and fills 720x480 in untested; MediaCodec
	 * only sizes the preview can give as they are. Quality scales the camcorder bitrate.
	 */
	@Test
	public void profilesBySizeAndQuality() {
		// Called first so that the profile lists read below come from the shadow device.
		BlackboxDevice.setUp();
		ProfileManager profiles = ProfileManager.getInstance(RuntimeEnvironment.getApplication());
		// Four MediaRecorder sizes in ascending order; only 720x480 carries false.
		assertEquals("640x480:true 720x480:false 1280x720:true 1920x1080:true",
				summaries(profiles.getProfileList(CodecType.MEDIA_RECORDER)));
		// The MediaCodec list holds a single size.
		assertEquals("640x480:true", summaries(profiles.getProfileList(CodecType.MEDIA_CODEC)));
		// The socket variant is reported unsupported on this device.
		assertFalse(profiles.isSupported(CodecType.MEDIA_RECORDER_SOCKET));

		// Profile number 3 and a 4,000,000 bit rate at SUPER_FINE; FINE gives 3,000,000, three
		// quarters of it.
		BlackboxProfile hd = BlackboxProfile.find(CodecType.MEDIA_RECORDER, "1280x720", Quality.SUPER_FINE);
		assertEquals(3, hd.profileNumber);
		assertEquals(4_000_000, hd.bitRate);
		assertEquals(640, hd.width); // the closest preview the camera has
		assertEquals(3_000_000, BlackboxProfile.find(CodecType.MEDIA_RECORDER, "1280x720", Quality.FINE).bitRate);
		BlackboxProfile vga = BlackboxProfile.find(CodecType.MEDIA_CODEC, "640x480", Quality.NORMAL);
		// NORMAL halves the 480p bit rate.
		assertEquals(BlackboxDevice.BIT_RATE_480P / 2, vga.bitRate);
		// For this MediaCodec profile the cameraId field is compared with a MediaCodec color
		// format constant.
		assertEquals(android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, vga.cameraId);
		// find returns null for a size missing from the codec's list.
		assertNull(BlackboxProfile.find(CodecType.MEDIA_CODEC, "1280x720", Quality.FINE));
	}

	/** Per-axis thresholds of 0.4 g to 2.0 g; the first second only settles the gravity estimate. */
	@Test
	public void sensorThresholdsPerMode() {
		// Modes run from most to least sensitive, so index i maps to a limit of (i + 1) × 0.4 g.
		BlackboxSensorMode[] modes = { BlackboxSensorMode.VERY_HIGH, BlackboxSensorMode.HIGH, BlackboxSensorMode.NORMAL,
				BlackboxSensorMode.LOW, BlackboxSensorMode.VERY_LOW };
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < modes.length; i++) {
			// A one-element array so the anonymous listener can write the limit it was given.
			final float[] reported = new float[1];
			// Worked example: NORMAL at index 2 gives 1.2 × 9.80665 ≈ 11.77 m/s².
			float threshold = (i + 1) * 0.4f * SensorManager.GRAVITY_EARTH;
			// One reading 2% under the limit and one 2% over, so only the second may fire.
			for (float linear : new float[] { threshold * 0.98f, threshold * 1.02f }) {
				// A new monitor for each reading, so no gravity estimate carries over from the
				// previous one.
				SensorMonitor monitor = new SensorMonitor(RuntimeEnvironment.getApplication());
				monitor.setSensitivity(modes[i]);
				monitor.setEventListener(new SensorListener() {
					@Override
					public void onImpact(float force, float limit) {
						reported[0] = limit;
					}
				});
				// Reset before each reading; a reading that does not fire leaves it at 0.
				reported[0] = 0;
				// the filter takes a fifth of the first reading as gravity, so 4/5 of it is linear
				monitor.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
						.setValues(new float[] { 0, 0, 0 }).setTimestamp(1).build());
				// Timestamps are in nanoseconds, so this reading comes 1.5 s after the first, past
				// the settling second. The 1.25 factor undoes the 4/5: for NORMAL 11.77 × 1.02 ×
				// 1.25 ≈ 15.0 on y.
				monitor.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
						.setValues(new float[] { 0, linear * 1.25f, 0 }).setTimestamp(1_500_000_000L).build());
				// Expects onImpact's limit equal to the mode's threshold when the reading is over
				// it, and 0 otherwise, within 0.01.
				assertEquals(modes[i] + " at " + linear, linear > threshold ? threshold : 0, reported[0], 0.01f);
			}
		}
	}

	/**
	 * Creates missing parent folders and writes size zero bytes, so every file's size is exact.
	 */
	private static File file(File dir, String name, int size) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file;
	}

	/**
	 * The oldest normal files go first, across date folders and with their .smi and .meta
	 * siblings; event files go only when that is not enough, and only those over a day old.
	 */
	@Test
	public void cleanerDeletesOldestFilesWithSiblings() throws IOException {
		File root = folder.newFolder("blackbox");
		BlackboxConfig config = new BlackboxConfig();
		config.normalDir = new File(root, "normal");
		config.eventDir = new File(root, "event");
		// Lets event files be deleted at all; they are still limited to those over a day old.
		config.deleteEventFiles = true;
		config.maxStorageSize = 1_000;
		// Three normal groups in two day folders; the oldest group's .mp4, .meta and .smi come to
		// 120 bytes.
		File oldest = file(config.normalDir, "2024-01-01/N-20240101230000.mp4", 100);
		File meta = file(config.normalDir, "2024-01-01/N-20240101230000.meta", 10);
		File smi = file(config.normalDir, "2024-01-01/N-20240101230000.smi", 10);
		File second = file(config.normalDir, "2024-01-02/N-20240102070000.mp4", 100);
		File newest = file(config.normalDir, "2024-01-02/N-20240102080000.mp4", 100);
		// Event names use config.eventDateFormat; one dated three days back and one now, so only
		// the first is old enough to delete.
		SimpleDateFormat date = new SimpleDateFormat(config.eventDateFormat, Locale.getDefault());
		File oldEvent = file(config.eventDir, "E-" + date.format(new Date(System.currentTimeMillis() - 3 * 86_400_000L)) + ".mp4", 100);
		File todayEvent = file(config.eventDir, "E-" + date.format(new Date()) + ".mp4", 100);
		final List<String> told = new ArrayList<String>();
		StorageCleaner cleaner = new StorageCleaner();
		cleaner.addListener(new StorageListener() {
			@Override
			public void onStorageFull() {
				told.add("full");
			}

			@Override
			public void onFilesDeleted() {
				told.add("deleted");
			}
		});

		// 520 bytes held, 480 free; 630 needed: the two oldest normal groups (220) cover it
		cleaner.setup(config, 630);
		// Returns true once enough is freed: deleting the oldest group (120) is short of the 150
		// missing, so the next file (100) goes too.
		assertTrue(cleaner.ensureMinimumFreeSpace());
		assertFalse(oldest.exists() || meta.exists() || smi.exists() || second.exists());
		assertTrue(newest.exists() && oldEvent.exists());
		// The date folder is removed once it is emptied.
		assertFalse(new File(config.normalDir, "2024-01-01").exists());

		// the last normal file stays; of the events only the old one may go, and 900 is not reached
		cleaner.setup(config, 900);
		// Now 300 bytes are held and 700 are free, so 200 more are needed; the old event frees
		// 100, the last normal file and today's event stay, so it returns false.
		assertFalse(cleaner.ensureMinimumFreeSpace());
		assertTrue(newest.exists() && todayEvent.exists());
		assertFalse(oldEvent.exists());
		// Across both calls the listener heard one onFilesDeleted, then one onStorageFull.
		assertEquals("[deleted, full]", told.toString());
	}

	@Test
	public void fileNamesFromTheConfig() throws IOException {
		BlackboxConfig config = new BlackboxConfig();
		config.normalDir = folder.newFolder("normal");
		config.eventDir = folder.newFolder("event");
		config.maxStorageSize = 1_000;
		StorageCleaner storage = new StorageCleaner();
		// Zero bytes needed, so nothing is deleted and names can be issued.
		storage.setup(config, 0);
		FileNamer namer = new FileNamer(storage, config, 640, 480);
		Date date = new Date(1_704_110_400_000L); // 2024-01-01 12:00 UTC
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		// Normal files go in a day folder under normalDir with an N- prefix; createNormalFile also
		// creates that folder.
		File normal = namer.createNormalFile(date);
		assertEquals(new File(config.normalDir, day.format(date) + "/N-" + time.format(date) + ".mp4"), normal);
		assertTrue(normal.getParentFile().isDirectory());
		// createEventFile also takes a millisecond time; event files sit directly in eventDir with
		// an E- prefix.
		assertEquals(new File(config.eventDir, "E-" + time.format(date) + ".mp4"), namer.createEventFile(date.getTime()));

		// The 2,000 bytes needed exceed the 1,000-byte limit, so cleaning cannot succeed; its
		// result is ignored here.
		storage.setup(config, 2_000); // more than the 1000-byte limit allows
		storage.ensureMinimumFreeSpace();
		try {
			// After that failed cleaning, creating an event file throws IllegalStateException.
			namer.createEventFile(date);
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}
