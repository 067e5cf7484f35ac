/*
 * Robolectric tests that feed GPS fixes and OBD values through MetadataGenerator, write the
 * resulting snapshots with MetadataWriter into a .meta file beside a video, and read them back
 * with RecordParser. The writer runs on the looper of its own HandlerThread, and the test calls
 * release and then waits on that thread before parsing. Records are keyed by each snapshot's
 * timestamp minus the file's start time.
 */
package com.torvivio.app.caroo.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.HandlerThread;
import android.os.Looper;

import com.torvivio.app.caroo.prefs.AppPreferencesTest;
import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.pid.DataKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MetadataTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aDriveGoesIntoTheMetaFileBesideItsVideoAndBack() throws Exception {
		Context context = AppPreferencesTest.freshInstall();
		final List<Metadata> snapshots = new ArrayList<Metadata>();
		// Snapshots reach the test through the listener, so the test collects them in a list and
		// then picks out the one that carries the OBD speed.
		MetadataGenerator generator = new MetadataGenerator(context);
		generator.addListener(new BlackboxListener() {
			@Override
			public void onMetadata(Metadata metadata) {
				snapshots.add(metadata);
			}
		});
		generator.start();
		generator.setEnabled(true);
		generator.onLocation(fix(37.5000));
		// 0.001° of latitude is about 111 m, the distance checked as 0.111 below.
		generator.onLocation(fix(37.5010)); // 111 m north
		ObdDataMap data = new ObdDataMap();
		data.putValue(DataKey.SAE_VSS, 60);
		data.putValue(DataKey.SAE_RPM, 2000f);
		data.putValue(DataKey.SAE_LOAD_PCT, 40f);
		data.putValue(DataKey.CALC_FUEL_ECONOMY, 12.5f);
		data.putValue(DataKey.TRIP_FUEL_CONSUMPTION, 0.4f);
		generator.onObdData(data);
		Metadata drive = null;
		// Polls up to 50 times at 100 ms and idles the main looper so snapshots posted to it are
		// delivered; the last snapshot with speed 60 is kept.
		for (int i = 0; i < 50 && drive == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			for (Metadata m : snapshots) {
				drive = m.speed.speed == 60f ? m : drive;
			}
		}
		generator.stop();
		assertNotNull("no snapshot with the OBD speed", drive);
		// A value of 0.111 within 0.002 means the distance is kept in kilometres; the fuel values
		// pass through unchanged.
		assertEquals(0.111f, drive.drivingDistance, 0.002f);
		assertEquals(12.5f, drive.fuel.fuelEconomy, 0f);
		assertEquals(0.4f, drive.fuel.tripFuelConsumption, 0f);
		assertEquals(1, drive.fuel.ecoLevel);

		File video = folder.newFile("N-20240101120000.mp4");
		HandlerThread thread = new HandlerThread("metadata_writer");
		thread.start();
		MetadataWriter writer = new MetadataWriter(context, thread.getLooper(), 20000);
		// The file starts 500 ms before the snapshot, so its single record is keyed 500.
		writer.startNormalFile(drive.timestamp - 500, video);
		writer.write(drive);
		writer.stopNormalFile(drive.timestamp + 1000);
		writer.release();
		thread.join(5000);
		LinkedHashMap<Long, Metadata> records = RecordParser.parse(
				new FileInputStream(new File(folder.getRoot(), "N-20240101120000.meta")));
		assertEquals(Arrays.asList(500L), new ArrayList<Long>(records.keySet()));
		// flatten covers the snapshot's fields, so equal results show the record read back in
		// full.
		assertEquals(drive.flatten(), records.get(500L).flatten());
	}

	@Test
	public void anEventFileStartsWithTheSnapshotsBeforeTheEvent() throws Exception {
		Context context = AppPreferencesTest.freshInstall();
		HandlerThread thread = new HandlerThread("metadata_writer");
		thread.start();
		MetadataWriter writer = new MetadataWriter(context, thread.getLooper(), 20000);
		// Four snapshots, at 0, 10 s, 20 s and 30 s, are written before any file is open.
		for (long t = 0; t <= 30000; t += 10000) {
			writer.write(snapshot(t));
		}
		File video = folder.newFile("E-20240101120000.mp4");
		// The event starts at 15000; of the earlier snapshots, only those at 20000 and 30000 are
		// at or after it, and they land in the file keyed 5000 and 15000.
		writer.startEventFile(15000, video);
		writer.write(snapshot(40000));
		// The snapshot at 40000 is written while the file is open and is keyed 25000; the one at
		// 50000 arrives after the stop and is left out.
		writer.stopEventFile(40000);
		writer.write(snapshot(50000));
		writer.release();
		thread.join(5000);
		LinkedHashMap<Long, Metadata> records = RecordParser.parse(
				new FileInputStream(new File(folder.getRoot(), "E-20240101120000.meta")));
		assertEquals(Arrays.asList(5000L, 15000L, 25000L), new ArrayList<Long>(records.keySet()));
		// Key 15000 holds the snapshot stamped 30000, which shows that keys are offsets from the
		// event start.
		assertEquals(30000L, records.get(15000L).timestamp);
	}

	/**
	 * A snapshot with only its timestamp set.
	 */
	private static Metadata snapshot(long timestamp) {
		Metadata metadata = new Metadata();
		metadata.timestamp = timestamp;
		return metadata;
	}

	/**
	 * A GPS fix at the given latitude, with longitude fixed at 127 and the time set to now.
	 */
	private static Location fix(double latitude) {
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(127.0);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
