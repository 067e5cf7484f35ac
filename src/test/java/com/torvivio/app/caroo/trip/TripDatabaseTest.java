/*
 * Runs TripDatabase on Robolectric's SQLite. One test inserts, lists, updates and deletes trips,
 * and the other updates one trip from two threads at once and checks that neither change is lost.
 */
package com.torvivio.app.caroo.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripDatabaseTest {

	@Test
	public void tripsAreStoredListedNewestFirstUpdatedAndDeleted() {
		TripDatabase db = new TripDatabase(RuntimeEnvironment.getApplication());
		db.open();
		TripInfo older = new TripInfo();
		older.setCreatedAt(1000);
		older.setDrivingDistance(5f);
		TripInfo newer = new TripInfo();
		newer.setCreatedAt(2000);
		newer.setDepartureAddress("Main St. 1");
		long olderId = db.insert(older);
		long newerId = db.insert(newer);

		// Listed by creation time, newest first; a bound of 1500 lies between 1000 and 2000 and
		// keeps only the newer trip.
		assertEquals(Arrays.asList(newerId, olderId), ids(db.queryTrips(null)));
		assertEquals(Arrays.asList(newerId), ids(db.queryTrips(1500, null)));
		assertEquals("Main St. 1", db.getTrip(newerId).getDepartureAddress());

		older.setDrivingDistance(12.5f);
		older.setTroubleCodes("P0301,P0420");
		// The update finds the row by the id that insert gave the object; the two comma-separated
		// trouble codes come back as a list of two.
		assertTrue(db.updateTrip(older));
		assertEquals(12.5f, db.getTrip(olderId).getDrivingDistance(), 0f);
		assertEquals(2, db.getTrip(olderId).getTroubleCodeList().size());

		assertTrue(db.deleteTrip(newer, true));
		assertNull(db.getTrip(newerId));
		assertEquals(Arrays.asList(olderId), ids(db.queryTrips(null)));
		db.close();
	}

	@Test
	public void twoThreadsUpdatingOneTripKeepBothAddresses() throws Exception {
		TripDatabase db = new TripDatabase(RuntimeEnvironment.getApplication());
		db.open();
		for (int i = 0; i < 1000; i++) {
			TripInfo trip = new TripInfo();
			db.insert(trip);
			// Both threads share one TripInfo and each sets a different address, so each update
			// also writes the other's field; a thousand rounds give many interleavings.
			Thread arrival = new Thread(() -> { trip.setArrivalAddress("B"); db.updateTrip(trip); });
			arrival.start();
			trip.setDepartureAddress("A");
			db.updateTrip(trip);
			arrival.join();
			TripInfo stored = db.getTrip(trip.getId());
			// Both addresses must be stored, whichever update ran last.
			assertEquals("A B", stored.getDepartureAddress() + " " + stored.getArrivalAddress());
		}
		db.close();
	}

	private static List<Long> ids(ArrayList<TripInfo> trips) {
		List<Long> ids = new ArrayList<Long>();
		for (TripInfo trip : trips) {
			ids.add(trip.getId());
		}
		return ids;
	}
}
