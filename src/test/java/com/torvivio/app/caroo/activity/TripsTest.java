/*
 * Robolectric tests that drive the trip summary, trip list, statistics and single-trip screens
 * against a trip database filled in setup and two local HTTP servers that answer address and
 * trouble-code lookups. Setup starts both servers on free ports and points the app at them through
 * system properties, and teardown clears those properties. Screens load in the background, so each
 * test waits through waitFor, which idles the main looper until a condition holds. Dialogs are
 * confirmed by pressing a button on the latest dialog. summary keeps its ActivityController in
 * shown so a later step can cycle the summary screen's lifecycle.
 */
package com.torvivio.app.caroo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.options.DateFormatter;
import com.torvivio.app.caroo.options.TimeFormat;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.AppPreferencesTest;
import com.torvivio.app.caroo.trip.TripDatabase;
import com.torvivio.app.caroo.trip.TripInfo;
import com.torvivio.lib.device.AddressLookupThread;

import diag.DtcServer;
import geocoder.GeocoderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.BooleanSupplier;

/**
 * The trip screens on three stored trips: an older one with OBD fuel data (Seoul to Tokyo), a
 * newer one that ended with code P0420 and no fuel data, and one of 0 km; addresses come from the
 * geocoding stand-in, code descriptions from the DTC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {
	/**
	 * Base creation time for the stored trips; DAY is 24 hours in milliseconds (86,400,000), so
	 * codeTrip is one day after obdTrip and the 0 km trip half a day after it.
	 */
	static final long T0 = 1714557600000L, DAY = 86400000L;
	Context context;
	HttpServer geocoder, dtc;
	TripDatabase db;
	/**
	 * Kept for asserting ids and for passing as the "trip" extra; the 0 km trip is not kept
	 * because the tests only check that it drops out.
	 */
	TripInfo obdTrip, codeTrip;
	/**
	 * Controller of the most recent summary screen, set by summary and later used to pause and
	 * resume it.
	 */
	ActivityController<TripActivity> shown;

	@Before
	public void trips() throws Exception {
		// Resets the preferences singleton so settings written by earlier tests don't carry over.
		context = AppPreferencesTest.freshInstall();
		// Port 0 lets the system pick a free port, which the URL below reads back.
		geocoder = GeocoderServer.start(0);
		System.setProperty(AddressLookupThread.GEOCODER_URL,
				"http://127.0.0.1:" + geocoder.getAddress().getPort() + GeocoderServer.PATH);
		dtc = DtcServer.start(0);
		System.setProperty(DtcDescriptionFetcher.DTC_SERVER_URL,
				"http://127.0.0.1:" + dtc.getAddress().getPort() + DtcServer.PATH);
		db = new TripDatabase(context);
		db.open();
		// trip() has already inserted the row, so the fuel and idling values set here reach the
		// database only through the updateTrip loop below.
		obdTrip = trip(T0, 12.5f, 80);
		obdTrip.setSynced(true);
		obdTrip.setFuelConsumption(1f);
		obdTrip.setFuelEconomy(12.5f);
		obdTrip.setCo2Emission(2.3f);
		obdTrip.setIdlingTime(65000);
		// The newer trip has the warning lamp on with code P0420 and no fuel data, so its fuel
		// fields show -.- on screen.
		codeTrip = trip(T0 + DAY, 17.5f, 95);
		codeTrip.setMil(true);
		codeTrip.setTroubleCodes("P0420");
		// A 0 km trip with no driving time; it is inserted but never updated, and the list is
		// expected to drop it.
		trip(T0 + DAY / 2, 0f, 0);
		for (TripInfo trip : new TripInfo[] { obdTrip, codeTrip }) {
			db.updateTrip(trip);
		}
	}

	/** A trip of half an hour from Seoul to Tokyo, stored. */
	TripInfo trip(long createdAt, float km, float highestSpeed) {
		TripInfo trip = new TripInfo();
		trip.setCreatedAt(createdAt);
		trip.setDrivingDistance(km);
		// Half an hour (1,800,000 ms) for any trip with distance and zero otherwise; the two
		// driven trips give the 1:00:00 totals asserted below.
		trip.setDrivingTime(km > 0 ? 1800000 : 0);
		trip.setRecording(true);
		trip.setHighestSpeed(highestSpeed);
		// Trouble codes default to "none", which the detail screen treats as no code read.
		trip.setTroubleCodes("none");
		trip.setDepartureLocation(37.5665, 126.978);
		trip.setHasDepartureLocation(true);
		trip.setArrivalLocation(35.6812, 139.7671);
		trip.setArrivalLocationValid(true);
		// The row is inserted before the caller adjusts the trip, so a caller that changes fields
		// afterwards must call db.updateTrip.
		db.insert(trip);
		return trip;
	}

	@After
	public void stop() {
		db.close();
		geocoder.stop(0);
		dtc.stop(0);
		// Clearing the URLs keeps a later test from reaching servers that have just been stopped.
		System.clearProperty(AddressLookupThread.GEOCODER_URL);
		System.clearProperty(DtcDescriptionFetcher.DTC_SERVER_URL);
	}

	/**
	 * Polls up to 300 times with 20 ms sleeps, about 6 s, and idles the main looper on each pass
	 * so results posted by background loads and HTTP lookups are delivered. The final idle and
	 * assert turn a timeout into a test failure instead of a silent return.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Meter widgets hold their number in a child with id value, so this finds the meter by id and
	 * then reads that child.
	 */
	static String meter(View view, int id) {
		return text(view.findViewById(id), CarooViewIds.value);
	}

	/**
	 * Presses the given button, such as BUTTON_POSITIVE, on the most recently shown dialog.
	 */
	static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	TripActivity summary() throws InterruptedException {
		// The implicit launch action must resolve to TripActivity through the manifest; the
		// assertion checks this before the activity is built.
		Intent launch = new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_TRIP_MAIN").setPackage(context.getPackageName());
		assertEquals(TripActivity.class.getName(),
				context.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		// setup runs create, start and resume, and the controller is kept for lifecycle steps
		// later in a test.
		shown = Robolectric.buildActivity(TripActivity.class, launch).setup();
		TripActivity activity = shown.get();
		// The fragment clears progressDialog once its totals are loaded, so null marks the page as
		// ready.
		waitFor(() -> activity.tripMainFragment.progressDialog == null);
		return activity;
	}

	@Test
	public void theSummaryTotalsTheTripsSinceTheLastReset() throws Exception {
		TripActivity activity = summary();
		View page = activity.tripMainFragment.getView();
		assertEquals(DateFormatter.format(TimeFormat.LOCAL_DATE, T0) + "~" + DateFormatter.format(TimeFormat.LOCAL_DATE, T0 + DAY),
				text(page, CarooViewIds.driving_startendtime));
		// 12.5 + 17.5 + 0 km = 30. Two half-hour trips give 1:00:00, and 30 km over 1 h gives an
		// average of 30.
		assertEquals("30", meter(page, CarooViewIds.distance));
		assertEquals("1:00:00", meter(page, CarooViewIds.time));
		assertEquals("30", meter(page, CarooViewIds.avgspeed));
		// Fuel values come only from obdTrip: economy 12.5, consumption 1.0, and idling of 65,000
		// ms = 1 min 5 s.
		assertEquals("12.5", meter(page, CarooViewIds.fueleco));
		assertEquals("1.0", meter(page, CarooViewIds.fuelconsumption));
		assertEquals("0:01:05", meter(page, CarooViewIds.idingtime));

		// Reset asks for confirmation in a dialog; the idle lets that dialog show before its
		// positive button is pressed.
		page.findViewById(CarooViewIds.trip_main_resetdata).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(DialogInterface.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idle(); // the button's click arrives through the looper
		// After the reset the totals reload as zero, fuel shows -.- for no data, and the date
		// range is hidden.
		waitFor(() -> activity.tripMainFragment.progressDialog == null);
		assertEquals("0", meter(page, CarooViewIds.distance));
		assertEquals("0:00:00", meter(page, CarooViewIds.time));
		assertEquals("-.-", meter(page, CarooViewIds.fuelconsumption));
		assertEquals(View.INVISIBLE, page.findViewById(CarooViewIds.driving_startendtime).getVisibility());

		// a trip after the reset is all the summary counts
		trip(System.currentTimeMillis() + 1000, 4f, 50);
		// A fresh summary screen built after the reset shows only the 4 km trip, whose creation
		// time is 1 s past now.
		TripActivity again = summary();
		assertEquals("4", meter(again.tripMainFragment.getView(), CarooViewIds.distance));
	}

	/**
	 * The trip list button only records the intent it starts, so the list activity is built from
	 * that intent by hand.
	 */
	TripListActivity list() throws Exception {
		TripActivity activity = summary();
		activity.findViewById(CarooViewIds.trip_main_triplist).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		TripListActivity tabs = Robolectric.buildActivity(TripListActivity.class, opened).setup().get();
		return tabs;
	}

	/**
	 * The list tab's fragment, found by its tag.
	 */
	static TripListFragment fragment(TripListActivity tabs) {
		return (TripListFragment) tabs.getSupportFragmentManager().findFragmentByTag("trip_list");
	}

	@Test
	public void theListDropsTheEmptyTripShowsAddressesOpensATripAndDeletesTheSelected() throws Exception {
		TripListFragment fragment = fragment(list());
		ListView trips = fragment.tripListView;
		// When the older row's route ends with Japan, both address lookups have returned; a count
		// of two means the 0 km trip is not listed.
		waitFor(() -> trips.getAdapter().getCount() == 2
				&& text(trips.getAdapter().getView(1, null, trips), CarooViewIds.trip_section).endsWith("Japan"));
		// The database query also returns two of the three inserted trips.
		assertEquals(2, db.queryTrips(null).size());
		// Rows run newest first, so row 0 is codeTrip at T0 + DAY with its 17.5 km.
		View newest = trips.getAdapter().getView(0, null, trips);
		assertEquals(DateFormatter.format(TimeFormat.LOCAL_DATE_TIME, T0 + DAY), text(newest, CarooViewIds.trip_name));
		assertEquals(" : 17.5km", text(newest, CarooViewIds.trip_distance));
		String section = text(newest, CarooViewIds.trip_section);
		// Each side of the route is one word followed by its country, departure first, joined by a
		// ▶ arrow.
		assertTrue(section, section.matches("\\S+ South Korea \u25b6 \\S+ Japan"));

		// A tap starts the single-trip screen with the row's TripInfo as the serializable "trip"
		// extra.
		newest.performClick();
		Intent open = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(TripSubActivity.class.getName(), context.getPackageManager().resolveActivity(open, 0).activityInfo.name);
		assertEquals(codeTrip.getId(), ((TripInfo) open.getSerializableExtra("trip")).getId());

		// A long click starts selection mode with this row, and ticking the other row's box adds
		// that row, giving 2 selected.
		newest.performLongClick();
		((CheckBox) trips.getAdapter().getView(1, null, trips).findViewById(CarooViewIds.trip_checkbox)).setChecked(true);
		assertEquals("2 selected", fragment.actionMode.getTitle().toString());
		// Delete asks for confirmation; after the positive button both rows leave the list and the
		// database, and the empty message appears.
		fragment.actionMode.getMenu().performIdentifierAction(CarooViewIds.menu_delete, 0);
		click(DialogInterface.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, trips.getAdapter().getCount());
		assertEquals("No trips yet.", fragment.messageView.getText().toString());
		assertEquals(0, db.queryTrips(null).size());
	}

	@Test
	public void deletingOneSelectedTripKeepsTheOtherShown() throws Exception {
		TripListFragment fragment = fragment(list());
		ListView trips = fragment.tripListView;
		waitFor(() -> trips.getAdapter().getCount() == 2);
		// Long-clicks row 1, the older obdTrip, so only codeTrip should remain.
		trips.getAdapter().getView(1, null, trips).performLongClick();
		assertEquals("1 selected", fragment.actionMode.getTitle().toString());
		fragment.actionMode.getMenu().performIdentifierAction(CarooViewIds.menu_delete, 0);
		click(DialogInterface.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, trips.getAdapter().getCount());
		// With one row left, the empty message stays hidden.
		assertEquals(View.GONE, fragment.messageView.getVisibility());
		assertEquals(codeTrip.getId(), db.queryTrips(null).get(0).getId());
		assertEquals(1, db.queryTrips(null).size());
		// Cycling the stored summary controller makes the summary reload; only codeTrip is left,
		// and its 17.5 km shows as 17.
		shown.pause().stop().restart().start().resume(); // back to the summary
		waitFor(() -> shown.get().tripMainFragment.progressDialog == null);
		assertEquals("17", meter(shown.get().tripMainFragment.getView(), CarooViewIds.distance));
	}

	@Test
	public void statisticsTotalAllTripsAndThoseWithObdDataApart() throws Exception {
		TripListActivity tabs = list();
		// Tab 1 is the statistics tab; pending transactions are run so its fragment can be found
		// by tag at once.
		tabs.getSupportActionBar().selectTab(tabs.getSupportActionBar().getTabAt(1));
		tabs.getSupportFragmentManager().executePendingTransactions();
		TripStatisticsFragment statistics = (TripStatisticsFragment) tabs.getSupportFragmentManager().findFragmentByTag("trip_statistics");
		waitFor(() -> statistics.getView() != null && statistics.progressDialog == null);
		View view = statistics.getView();
		// All-trip figures: the dates span T0 to T0 + DAY, the two driven trips give 1:00:00 and
		// 30 km, and the highest speed is the largest of 80, 95 and 0 km/h.
		assertEquals(DateFormatter.format(TimeFormat.LOCAL_DATE, T0), text(view, CarooViewIds.statistics_start_date));
		assertEquals(DateFormatter.format(TimeFormat.LOCAL_DATE, T0 + DAY), text(view, CarooViewIds.statistics_end_date));
		assertEquals("1:00:00", text(view, CarooViewIds.statistics_driving_time));
		assertEquals("30 km", text(view, CarooViewIds.statistics_driving_distance));
		assertEquals("95 km/h", text(view, CarooViewIds.statistics_highest_speed));
		// OBD figures count only obdTrip: 0:30:00, 12.5 km shown as 12, and its 12.5 km/L economy.
		assertEquals("0:30:00", text(view, CarooViewIds.statistics_driving_time_obd));
		assertEquals("12 km", text(view, CarooViewIds.statistics_driving_distance_obd));
		assertEquals("12.5 km/L", text(view, CarooViewIds.statistics_fuel_economy));
	}

	@Test
	public void leavingTheStatisticsWhileTheyLoadEndsTheLoadQuietly() throws Exception {
		TripActivity activity = summary();
		activity.findViewById(CarooViewIds.trip_main_triplist).performClick();
		ActivityController<TripListActivity> tabs = Robolectric.buildActivity(TripListActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		// The list's own load finishes on the normal executor before the override below.
		waitFor(() -> fragment(tabs.get()).trips.size() == 2);
		// From here on, AsyncTask work queues in this executor and runs only on runAll, so the
		// statistics query is held back while the screen is torn down.
		PausedExecutorService loads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loads);
		tabs.get().getSupportActionBar().selectTab(tabs.get().getSupportActionBar().getTabAt(1));
		tabs.get().getSupportFragmentManager().executePendingTransactions();
		View view = tabs.get().getSupportFragmentManager().findFragmentByTag("trip_statistics").getView();
		// The text shown before any statistics arrive.
		String placeholder = text(view, CarooViewIds.statistics_driving_distance);
		// The list activity is destroyed before the query runs; the late result must then leave
		// the view unchanged and throw nothing.
		tabs.pause().stop().destroy();
		loads.runAll(); // the query, after the screen is gone
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(placeholder, text(view, CarooViewIds.statistics_driving_distance));
	}

	@Test
	public void aTripShowsItsDetailFuelAndItsCodeDescribedByTheServer() throws Exception {
		TripSubActivity trip = Robolectric.buildActivity(TripSubActivity.class,
				new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_SUBTRIP").putExtra("trip", codeTrip)).setup().get();
		View detail = trip.findViewById(CarooViewIds.content);
		// Detail tab: 17.5 km shows as 17, and the highest speed as 95.
		assertEquals("17", meter(detail, CarooViewIds.distance));
		assertEquals("95", meter(detail, CarooViewIds.highestspeed));

		trip.getSupportActionBar().selectTab(trip.getSupportActionBar().getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		// Fuel tab: codeTrip carries no fuel data, so economy shows -.-.
		assertEquals("-.-", meter(detail, CarooViewIds.fueleco));

		trip.getSupportActionBar().selectTab(trip.getSupportActionBar().getTabAt(2));
		shadowOf(Looper.getMainLooper()).idle();
		ListView codes = (ListView) trip.findViewById(CarooViewIds.dtc_list);
		assertEquals(View.VISIBLE, codes.getVisibility());
		// The description comes from the DTC server, so the row's title stays empty until that
		// reply is posted back.
		waitFor(() -> !text(codes.getAdapter().getView(0, null, codes), CarooViewIds.dtclist_itemtitle).isEmpty());
		View row = codes.getAdapter().getView(0, null, codes);
		// The code itself sits in the icon view; the title holds the code's family and the comment
		// holds its description.
		assertEquals("P0420", text(row, CarooViewIds.dtclist_icon));
		assertEquals("Powertrain - generic", text(row, CarooViewIds.dtclist_itemtitle));
		assertEquals("Catalyst System Efficiency Below Threshold (Bank 1)", text(row, CarooViewIds.dtclist_itemcomment));

		codeTrip.setTroubleCodes("none"); // the lamp on and no code read
		// A fresh screen reads the changed extra, and its code list is hidden and has no rows.
		trip = Robolectric.buildActivity(TripSubActivity.class,
				new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_SUBTRIP").putExtra("trip", codeTrip)).setup().get();
		trip.getSupportActionBar().selectTab(trip.getSupportActionBar().getTabAt(2));
		shadowOf(Looper.getMainLooper()).idle();
		ListView none = (ListView) trip.findViewById(CarooViewIds.dtc_list);
		assertEquals(View.INVISIBLE, none.getVisibility());
		assertEquals(0, none.getAdapter().getCount());
	}

	@Test
	public void co2ShowsInTheChosenMassUnit() throws Exception {
		// Builds the preferences singleton before the weight unit is written to the default shared
		// preferences.
		AppPreferences.getInstance(context);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(AppPreferences.keyGeneralUnitWeight, "pound").commit();
		// 2.3 kg × 2.2046 lb/kg ≈ 5.07, shown with one decimal as 5.1; obdTrip is the only trip
		// with a CO2 value.
		assertEquals("5.1", meter(summary().tripMainFragment.getView(), CarooViewIds.co2emission)); // 2.3 kg

		TripSubActivity trip = Robolectric.buildActivity(TripSubActivity.class,
				new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_SUBTRIP").putExtra("trip", obdTrip)).setup().get();
		trip.getSupportActionBar().selectTab(trip.getSupportActionBar().getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		// The fuel tab of obdTrip's detail screen converts the same value.
		assertEquals("5.1", meter(trip.findViewById(CarooViewIds.content), CarooViewIds.co2emission));
	}

	@Test
	public void withoutTripsTheListShowsTheEmptyMessage() throws Exception {
		// Empties the database before any screen opens, passing true to deleteTrip for each row.
		for (TripInfo trip : db.queryTrips(null)) {
			db.deleteTrip(trip, true);
		}
		TripListFragment fragment = fragment(list());
		waitFor(() -> "No trips yet.".equals(fragment.messageView.getText().toString()));
		assertEquals(View.VISIBLE, fragment.messageView.getVisibility());
	}
}
