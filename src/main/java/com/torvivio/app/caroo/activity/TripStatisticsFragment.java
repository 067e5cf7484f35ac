/*
 * Builds the trip statistics screen. onCreateView looks up ten text views and starts a
 * TripStatisticsLoadTask, which fills them after a worker-thread pass over the trips. The task
 * writes progressDialog and reads tripDatabase and unitHelper through this fragment's package
 * fields.
 */
package com.torvivio.app.caroo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.trip.TripDatabase;

/**
 * Shows statistics over all stored trips. It owns a TripDatabase that is open from onCreate to
 * onDestroy, or until a load still running then ends; the load task reads it on a worker thread
 * within that span.
 */
public class TripStatisticsFragment extends SherlockFragment {
	public final String tag = TripStatisticsFragment.class.getSimpleName();

	TripDatabase tripDatabase;

	/**
	 * A view keeps its layout text when its statistic is zero, because showStatistics sets only
	 * positive values.
	 */
	TextView startDateView;
	TextView endDateView;
	TextView drivingTimeView;
	TextView drivingDistanceView;
	TextView highestSpeedView;
	TextView averageSpeedView;
	TextView drivingTimeObdView;
	TextView drivingDistanceObdView;
	TextView fuelConsumptionView;
	TextView fuelEconomyView;

	/**
	 * Set by the load task when it starts, and set back to null when it shows its result.
	 */
	ProgressDialog progressDialog;
	/**
	 * The most recent load. onDestroy either cancels it or, if cancelling fails, closes the
	 * database itself.
	 */
	TripStatisticsLoadTask loadTask;
	UnitPreferences unitHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tripDatabase = new TripDatabase(getActivity());
		tripDatabase.open();
		
		unitHelper = UnitPreferences.getInstance(getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A load still running is cancelled, and closes the database itself when it ends.
		if (loadTask == null || !loadTask.cancel(false)) {
			// Reached when there is no task, or when cancel returned false because the task
			// already finished. In that case onCancelled will not run. cancel(false) does not
			// interrupt the worker, and onCancelled runs only after doInBackground returns.
			tripDatabase.close();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(LayoutIds.frag_trip_statistics, null);

		startDateView = (TextView) root.findViewById(CarooViewIds.statistics_start_date);
		endDateView = (TextView) root.findViewById(CarooViewIds.statistics_end_date);
		drivingTimeView = (TextView) root.findViewById(CarooViewIds.statistics_driving_time);
		drivingDistanceView = (TextView) root.findViewById(CarooViewIds.statistics_driving_distance);
		highestSpeedView = (TextView) root.findViewById(CarooViewIds.statistics_highest_speed);
		averageSpeedView = (TextView) root.findViewById(CarooViewIds.statistics_average_speed);
		drivingTimeObdView = (TextView) root.findViewById(CarooViewIds.statistics_driving_time_obd);
		drivingDistanceObdView = (TextView) root.findViewById(CarooViewIds.statistics_driving_distance_obd);
		fuelConsumptionView = (TextView) root.findViewById(CarooViewIds.statistics_fuel_consumption);
		fuelEconomyView = (TextView) root.findViewById(CarooViewIds.statistics_fuel_economy);

		// Each view creation starts a new load, and loadTask keeps only the newest one.
		loadStatistics();

		return root;
	}
	
	private void loadStatistics() {
		loadTask = new TripStatisticsLoadTask(this);
		loadTask.execute();
	}
}
