/*
 * Computes the statistics screen's totals over every stored trip. onPreExecute opens a cancelable
 * progress dialog. doInBackground walks the trips into a TripStatisticsSummary on a worker thread.
 * onPostExecute dismisses the dialog and writes each positive total to its view in the user's
 * units. All shared state lives on the fragment: its database, dialog, views and unit preferences.
 */
package com.torvivio.app.caroo.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.options.DateFormatter;
import com.torvivio.app.caroo.options.TimeFormat;
import com.torvivio.app.caroo.trip.TripInfo;
import com.torvivio.lib.device.DistanceUnit;

import java.util.ArrayList;

class TripStatisticsLoadTask extends AsyncTask<Void, Void, TripStatisticsSummary> {
	final TripStatisticsFragment fragment;
	
	TripStatisticsLoadTask(TripStatisticsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected void onPreExecute() {
		fragment.progressDialog = ProgressDialog.show(
				fragment.getActivity(), "",
				fragment.getString(AppResourceIds.msg_loading));
		fragment.progressDialog.setCancelable(true);
	}
	
	@Override
	protected TripStatisticsSummary doInBackground(Void... params) {
		Thread.currentThread().setName(fragment.getTag() + "_load_task");
		return calculateStatistics(params);
	}
	
	@Override
	protected void onPostExecute(TripStatisticsSummary result) {
		showStatistics(result);
	}

	@Override
	protected void onCancelled() {
		// The fragment is destroyed: nothing is shown, and the database it left open is closed.
		fragment.tripDatabase.close();
	}
	
	protected TripStatisticsSummary calculateStatistics(Void... params) {
		TripStatisticsSummary summary = new TripStatisticsSummary(fragment);
		
		ArrayList<TripInfo> trips = fragment.tripDatabase.queryTrips(null);
		// The loop needs a non-null list; an empty list leaves every total at zero, so no view is
		// set.
		for (TripInfo trip : trips) {
			float distance;
			int drivingTime = trip.getDrivingTime();
			
			distance = trip.getDrivingDistance();
			// The highest speed comes only from trips whose isRecording is true; the other trips
			// add to the totals but not to the maximum.
			if (trip.isRecording()) {
				// highest speed
				float highestSpeed = trip.getHighestSpeed();
				if (summary.highestSpeed < highestSpeed) {
					summary.highestSpeed = highestSpeed;
				}
			}
			// Non-positive times and distances are skipped, so a negative value never reduces the
			// totals.
			if (drivingTime > 0)
				summary.drivingTime += drivingTime;
			if (distance > 0f)
				summary.distance += distance;
			
			// The OBD totals count only synced trips, so fuel economy divides synced distance by
			// the fuel of those same trips; for example, 150 over 10 gives 15.
			if (trip.isSynced()) {
				summary.fuelConsumed += trip.getFuelConsumption();
				if (drivingTime > 0)
					summary.drivingTimeObd += drivingTime;
				if (distance > 0f)
					summary.distanceObd += distance;
			}
		}
		
		// fuel economy
		if (summary.fuelConsumed > 0f)
			summary.fuelEconomy = summary.distanceObd / summary.fuelConsumed;
		// average speed
		if (summary.drivingTime > 0 && summary.distance > 0f) {
			// Kilometers times 1000 give meters, and drivingTime / 1000 gives whole seconds by
			// long division; times 3.6 turns m/s into km/h. For example, 30 km in 1,800,000 ms is
			// 30000 / 1800 × 3.6 = 60.
			summary.averageSpeed = (summary.distance * 1000f / (summary.drivingTime / 1000)) * 3.6f;
		}
		
		if (trips.size() > 0) {
			summary.endDate = trips.get(trips.size() - 1).getCreatedAt();
			summary.startDate = trips.get(0).getCreatedAt();
		}
		
		return summary;
	}
	
	protected void showStatistics(TripStatisticsSummary summary) {
		if (fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
			fragment.progressDialog = null;
		}
		
		// startDateView shows endDate, the last trip's creation time in query order, and
		// endDateView shows startDate, the first trip's.
		if (summary.endDate > 0)
			fragment.startDateView.setText(DateFormatter.format(TimeFormat.LOCAL_DATE, summary.endDate));
		if (summary.startDate > 0)
			fragment.endDateView.setText(DateFormatter.format(TimeFormat.LOCAL_DATE, summary.startDate));
		// Each view is set only for a positive value, so a zero total leaves the layout's own text
		// in place.
		if (summary.drivingTime > 0)
			fragment.drivingTimeView.setText(DateFormatter.format(TimeFormat.HMMSS, summary.drivingTime));
		if (summary.distance > 0f) {
			// The int cast truncates distances and speeds; for example, 59.9 shows as 59.
			int distanceValue = (int) fragment.unitHelper.convertDistance(summary.distance, DistanceUnit.kilometer);
			fragment.drivingDistanceView.setText(String.format("%d %s",
					distanceValue, fragment.unitHelper.getDistanceUnit().toString()));
		}
		if (summary.highestSpeed > 0f) {
			int speedValue = (int) fragment.unitHelper.convertSpeed(summary.highestSpeed, DistanceUnit.kph);
			fragment.highestSpeedView.setText(String.format("%d %s", speedValue,
					fragment.unitHelper.getSpeedUnit().toString()));
		}
		if (summary.averageSpeed > 0f) {
			int speedValue = (int) fragment.unitHelper.convertSpeed(summary.averageSpeed, DistanceUnit.kph);
			fragment.averageSpeedView.setText(String.format("%d %s", speedValue,
					fragment.unitHelper.getSpeedUnit().toString()));
		}
		if (summary.drivingTimeObd > 0)
			fragment.drivingTimeObdView.setText(DateFormatter.format(TimeFormat.HMMSS, summary.drivingTimeObd));
		if (summary.distanceObd > 0f) {
			int distanceValue = (int) fragment.unitHelper.convertDistance(summary.distanceObd, DistanceUnit.kilometer);
			fragment.drivingDistanceObdView.setText(String.format("%d %s",
					distanceValue, fragment.unitHelper.getDistanceUnit().toString()));
		}
		if (summary.fuelConsumed > 0f) {
			// Volume and economy keep one decimal; for example, 12.34 shows as 12.3, followed by a
			// space and the unit.
			float consumeValue = (float) fragment.unitHelper.convertVolume(summary.fuelConsumed, DistanceUnit.liter);
			fragment.fuelConsumptionView.setText(String.format("%.1f %s", consumeValue,
					fragment.unitHelper.getVolumeUnitCopy().toString()));
		}
		if (summary.fuelEconomy > 0f) {
			float economyValue = (float) fragment.unitHelper.convertEconomy(summary.fuelEconomy, DistanceUnit.kpl);
			fragment.fuelEconomyView.setText(String.format("%.1f %s", economyValue,
					fragment.unitHelper.getEconomyUnit().toString()));
		}
	}
	
}
