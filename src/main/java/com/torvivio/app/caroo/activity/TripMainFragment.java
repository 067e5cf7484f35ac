/*
 * Shows a summary of trip figures on a set of TripValueMeter views, and keeps a reset date in a
 * small text file. onCreateView binds the views, gives the trip-list and reset buttons one shared
 * click listener, and opens the database read-only. onResume then starts a TripMainLoadTask, and
 * onDestroy either cancels it or closes the database. writeResetDate and readResetDate build the
 * same path in the blackbox directory, so what one writes the other reads back.
 */
package com.torvivio.app.caroo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.options.BlackboxStorage;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.trip.TripDatabase;
import com.torvivio.app.caroo.widget.TripValueMeter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TripMainFragment extends SherlockFragment {
	private static final String TAG = TripMainFragment.class.getSimpleName();

	/**
	 * These views are bound in onCreateView and are null before it runs.
	 */
	TextView startEndTime;
	TextView startEndTimeTitle;

	TripValueMeter distanceMeter;
	TripValueMeter timeMeter;

	TripValueMeter avgSpeedMeter;
	TripValueMeter ecoSpeedMeter;
	TripValueMeter overSpeedMeter;
	TripValueMeter idlingTimeMeter;

	TripValueMeter fuelEcoMeter;
	TripValueMeter fuelConsumptionMeter;
	TripValueMeter co2EmissionMeter;

	TripDatabase database;

	UnitPreferences storage;

	ProgressDialog progressDialog;
	TripMainLoadTask loadTask;

	View rootView;
	/**
	 * One listener instance serves both the trip-list and reset buttons; both helpers are built
	 * with this fragment when the fragment is constructed.
	 */
	View.OnClickListener clickListener = new TripMainClickListener(this);
	Runnable resetTask = new ResetConfirmRunnable(this);


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		// Passing the container with attachToRoot false applies its layout params, while leaving
		// the attaching to the fragment manager.
		rootView = inflater.inflate(LayoutIds.trip_main_page,
				container, false);

		storage = UnitPreferences.getInstance(rootView.getContext());

		startEndTime = (TextView) rootView
				.findViewById(CarooViewIds.driving_startendtime);
		startEndTimeTitle = (TextView) rootView
				.findViewById(CarooViewIds.driving_startendtime_title);

		distanceMeter = (TripValueMeter) rootView
				.findViewById(CarooViewIds.distance);
		timeMeter = (TripValueMeter) rootView
				.findViewById(CarooViewIds.time);
	
		avgSpeedMeter = (TripValueMeter) rootView
				.findViewById(CarooViewIds.avgspeed);
		ecoSpeedMeter = (TripValueMeter) rootView
				.findViewById(CarooViewIds.ecospeed);
		overSpeedMeter = (TripValueMeter) rootView
				.findViewById(CarooViewIds.overspeed);
		idlingTimeMeter = (TripValueMeter) rootView
				.findViewById(CarooViewIds.idingtime);

		fuelEcoMeter = (TripValueMeter) rootView
				.findViewById(CarooViewIds.fueleco);
		fuelConsumptionMeter = (TripValueMeter) rootView
				.findViewById(CarooViewIds.fuelconsumption);
		co2EmissionMeter = (TripValueMeter) rootView
				.findViewById(CarooViewIds.co2emission);

		rootView.findViewById(CarooViewIds.trip_main_triplist).setOnClickListener(clickListener);
		rootView.findViewById(CarooViewIds.trip_main_resetdata).setOnClickListener(clickListener);

		// The database is opened read-only here and closed in onDestroy, or by a load still
		// running then.
		database = new TripDatabase(getActivity());
		database.openReadable();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data is loaded each time the summary shows, so it counts what the trip list changed;
		// TripActivity also calls loadData on each switch back to MODE_LIST.
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A load still running is cancelled, and closes the database itself when it ends.
		if (loadTask == null || !loadTask.cancel(false)) {
			database.close();
		}
	}

	public void loadData() {
		// Each call starts a new task, and only the latest is kept in loadTask, which is the one
		// onDestroy cancels.
		loadTask = new TripMainLoadTask(this);
		loadTask.execute();
	}

	// Writes the given text to the "resetDate" file in the blackbox directory
	public void writeResetDate(String content) {
		File root = BlackboxStorage.getBlackboxDir(getActivity());
		// The path is the blackbox directory plus "resetDate", the same path readResetDate builds.
		String filename = root + File.separator + "resetDate";
		FileWriter fw;

		try {
			// FileWriter replaces any previous content. An IOException is logged, so a failed
			// write can be seen.
			fw = new FileWriter(new File(filename));
			fw.write(content);
			fw.close();
		} catch (IOException e) {
			Log.e(TAG, "Failed to write reset date to " + filename, e);
		}
	}

	public String readResetDate() {
		StringBuilder sb = new StringBuilder();
		File root = BlackboxStorage.getBlackboxDir(getActivity());
		String filename = root + File.separator + "resetDate";

		try {
			BufferedReader br = new BufferedReader(new FileReader(new File(filename)));

			String s;
			while (true) {
				// Lines are joined without separators, so a file holding "a" and "b" on two lines
				// reads back as "ab".
				s = br.readLine();
				if (s == null) {
					break;
				} else {
					sb.append(s);
				}
			}
			br.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {

		}
		// A missing file yields an empty string; a read error returns whatever lines were read
		// before it.
		return sb.toString();
	}

}
