/*
 * Keeps trips in one SQLite table whose schema, reads and writes all come from the COLUMNS array,
 * so a column's position there is its index in every cursor and ContentValues. Helper creates the
 * table on the first open. Each open method sets db, which every other method uses and close
 * clears, so calls must fall between an open and a close. insert writes the new row id back into
 * the TripInfo, and updateTrip and deleteTrip find the row by that id.
 */
package com.torvivio.app.caroo.trip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The SQLite store of trips, one row a TripInfo. Open it before use and close it after.
 */
public class TripDatabase {
	private static final String TABLE = "trips";
	/**
	 * Trips with the same created_at fall back to the row id, so the later insert still lists
	 * first.
	 */
	private static final String DEFAULT_ORDER = "created_at DESC, _id DESC";
	/**
	 * Order is the contract: query reads by index and toValues writes by index, so a new column
	 * must go in both at the same position, and onCreate only runs when trip.db does not exist
	 * yet.
	 */
	private static final String[] COLUMNS = { "_id", "driving_time", "driving_distance", "recording",
			"highest_speed", "average_speed", "harsh_decel_count", "harsh_accel_count", "overspeed_time",
			"economy_speed_time", "idling_time", "paused", "mil", "trouble_codes", "synced", "fuel_economy",
			"fuel_consumption", "co2_emission", "fuel_cut_time", "departure_latitude", "departure_longitude",
			"has_departure_location", "departure_address", "arrival_latitude", "arrival_longitude",
			"arrival_location_valid", "arrival_address", "created_at" };

	private final Helper helper;
	/**
	 * Null until an open call and again after close.
	 */
	private SQLiteDatabase db;

	public TripDatabase(Context context) {
		helper = new Helper(context);
	}

	public void open() {
		openWritable();
	}

	public void openWritable() {
		db = helper.getWritableDatabase();
	}

	public void openReadable() {
		db = helper.getReadableDatabase();
	}

	public void close() {
		// Closing the helper closes the database it handed out, so db is cleared rather than left
		// pointing at it.
		helper.close();
		db = null;
	}

	/**
	 * Stores a new trip and gives it its row id; a trip without a creation time is created now.
	 * Returns the id, or -1 on failure.
	 */
	public long insert(TripInfo trip) {
		// A creation time of 0 counts as unset and becomes the current epoch milliseconds, the
		// value the default order and queryTrips(since) compare.
		if (trip.getCreatedAt() == 0) {
			trip.setCreatedAt(System.currentTimeMillis());
		}
		// _id is not in the values, so SQLite assigns it, and AUTOINCREMENT keeps deleted ids from
		// coming back; on failure the -1 is stored in the trip too.
		long id = db.insert(TABLE, null, toValues(trip));
		trip.setId(id);
		return id;
	}

	/** Returns null when no trip has this id. */
	public TripInfo getTrip(long id) {
		ArrayList<TripInfo> trips = query("_id = ?", new String[] { String.valueOf(id) }, null);
		// _id is the primary key, so at most one row matches.
		return trips.isEmpty() ? null : trips.get(0);
	}

	/** Synchronized: the row is written from the trip's values at this write's turn, not an older copy. */
	public synchronized boolean updateTrip(TripInfo trip) {
		// True only when a row with this id exists; an unknown or deleted id changes nothing and
		// gives false.
		return db.update(TABLE, toValues(trip), "_id = ?", new String[] { String.valueOf(trip.getId()) }) > 0;
	}

	/**
	 * Removes the trip's row. Every caller passes true for permanent: rows are always deleted,
	 * never kept aside.
	 */
	public boolean deleteTrip(TripInfo trip, boolean permanent) {
		return db.delete(TABLE, "_id = ?", new String[] { String.valueOf(trip.getId()) }) > 0;
	}

	/** All trips; a null order lists the newest first. */
	public ArrayList<TripInfo> queryTrips(String orderBy) {
		return query(null, null, orderBy);
	}

	/** The trips created at or after since (epoch ms); a null order lists the newest first. */
	public ArrayList<TripInfo> queryTrips(long since, String orderBy) {
		return query("created_at >= ?", new String[] { String.valueOf(since) }, orderBy);
	}

	private ArrayList<TripInfo> query(String selection, String[] args, String orderBy) {
		ArrayList<TripInfo> trips = new ArrayList<TripInfo>();
		// Null selection and args read every row; a null order falls back to DEFAULT_ORDER.
		Cursor c = db.query(TABLE, COLUMNS, selection, args, null, null, orderBy != null ? orderBy : DEFAULT_ORDER);
		try {
			// The cursor starts before the first row, so every row is visited and an empty table
			// gives an empty list, never null.
			while (c.moveToNext()) {
				TripInfo t = new TripInfo();
				t.setId(c.getLong(0));
				t.setDrivingTime(c.getInt(1));
				t.setDrivingDistance(c.getFloat(2));
				// Booleans written through ContentValues come back as ints, any non-zero value
				// meaning true.
				t.setRecording(c.getInt(3) != 0);
				t.setHighestSpeed(c.getFloat(4));
				t.setAverageSpeed(c.getFloat(5));
				t.setHarshDecelCount(c.getInt(6));
				t.setHarshAccelCount(c.getInt(7));
				t.setOverspeedTime(c.getInt(8));
				t.setEconomySpeedTime(c.getInt(9));
				t.setIdlingTime(c.getInt(10));
				t.setPaused(c.getInt(11) != 0);
				t.setMil(c.getInt(12) != 0);
				t.setTroubleCodes(c.getString(13));
				t.setSynced(c.getInt(14) != 0);
				t.setFuelEconomy(c.getFloat(15));
				t.setFuelConsumption(c.getFloat(16));
				t.setCo2Emission(c.getFloat(17));
				t.setFuelCutTime(c.getInt(18));
				t.setDepartureLocation(c.getDouble(19), c.getDouble(20));
				t.setHasDepartureLocation(c.getInt(21) != 0);
				t.setDepartureAddress(c.getString(22));
				t.setArrivalLocation(c.getDouble(23), c.getDouble(24));
				t.setArrivalLocationValid(c.getInt(25) != 0);
				t.setArrivalAddress(c.getString(26));
				t.setCreatedAt(c.getLong(27));
				trips.add(t);
			}
		} finally {
			// Closed in finally so a failing setter does not leave the cursor open.
			c.close();
		}
		return trips;
	}

	private static ContentValues toValues(TripInfo t) {
		ContentValues v = new ContentValues();
		// Starts at index 1: _id is never written, so an update cannot change a row's id.
		v.put(COLUMNS[1], t.getDrivingTime());
		v.put(COLUMNS[2], t.getDrivingDistance());
		v.put(COLUMNS[3], t.isRecording());
		v.put(COLUMNS[4], t.getHighestSpeed());
		v.put(COLUMNS[5], t.getAverageSpeed());
		v.put(COLUMNS[6], t.getHarshDecelCount());
		v.put(COLUMNS[7], t.getHarshAccelCount());
		v.put(COLUMNS[8], t.getOverspeedTime());
		v.put(COLUMNS[9], t.getEconomySpeedTime());
		v.put(COLUMNS[10], t.getIdlingTime());
		v.put(COLUMNS[11], t.isPaused());
		v.put(COLUMNS[12], t.isMil());
		v.put(COLUMNS[13], t.getTroubleCodes());
		v.put(COLUMNS[14], t.isSynced());
		v.put(COLUMNS[15], t.getFuelEconomy());
		v.put(COLUMNS[16], t.getFuelConsumption());
		v.put(COLUMNS[17], t.getCo2Emission());
		v.put(COLUMNS[18], t.getFuelCutTime());
		v.put(COLUMNS[19], t.getDepartureLatitude());
		v.put(COLUMNS[20], t.getDepartureLongitude());
		v.put(COLUMNS[21], t.hasDepartureLocation());
		v.put(COLUMNS[22], t.getDepartureAddress());
		v.put(COLUMNS[23], t.getArrivalLatitude());
		v.put(COLUMNS[24], t.getArrivalLongitude());
		v.put(COLUMNS[25], t.isArrivalLocationValid());
		v.put(COLUMNS[26], t.getArrivalAddress());
		v.put(COLUMNS[27], t.getCreatedAt());
		return v;
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "trip.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Built from COLUMNS: names ending in address, and trouble_codes, become TEXT and the
			// rest NUMERIC, so driving_time adds ", driving_time NUMERIC".
			StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (int i = 1; i < COLUMNS.length; i++) {
				boolean text = COLUMNS[i].endsWith("address") || COLUMNS[i].equals("trouble_codes");
				sql.append(", ").append(COLUMNS[i]).append(text ? " TEXT" : " NUMERIC");
			}
			db.execSQL(sql.append(')').toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
