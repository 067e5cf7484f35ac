/*
 * Computes and shows the main screen's trip summary. onPreExecute opens a cancelable progress
 * dialog. doInBackground sums the trips that the database returns for the stored reset date, or
 * all trips when none is stored, into a TripMainSummary. onPostExecute closes the dialog and
 * writes each total to its meter in the user's units.
 */
package com.torvivio.app.caroo.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.options.DateFormatter;
import com.torvivio.app.caroo.options.TimeFormat;
import com.torvivio.app.caroo.trip.TripInfo;
import com.torvivio.lib.device.DistanceUnit;
import com.torvivio.lib.device.UnitConverter;

import java.util.ArrayList;

class TripMainLoadTask extends AsyncTask<Void, Void, TripMainSummary> {
	final TripMainFragment fragment;
	
	TripMainLoadTask(TripMainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected void onPreExecute() {
		fragment.progressDialog = ProgressDialog.show(
				fragment.getActivity(), "",
				fragment.getString(AppResourceIds.msg_loading));
		// Cancelling the dialog with back only hides it; no cancel listener is set, so the task
		// keeps running.
		fragment.progressDialog.setCancelable(true);
	}
	
	@Override
	protected TripMainSummary doInBackground(Void... params) {
		Thread.currentThread().setName(fragment.getTag() + "_load_task");
		return loadSummary(params);
	}
	
	@Override
	protected void onPostExecute(TripMainSummary result) {
		showSummary(result);
	}

	@Override
	protected void onCancelled() {
		// The fragment is destroyed: nothing is shown, and the database it left open is closed.
		fragment.database.close();
	}
	
	protected TripMainSummary loadSummary(Void... params) {
		TripMainSummary summary = new TripMainSummary(fragment);

		ArrayList<TripInfo> trips;
		
		// An empty or missing reset date selects all trips. Otherwise the text is the decimal
		// millisecond count written by ResetConfirmListener, which Long.valueOf parses back.
		String resetDate = fragment.readResetDate();
		if (TextUtils.isEmpty(resetDate)) {
			trips = fragment.database.queryTrips(null);
			// With no trips, the all-zero summary is returned; showSummary then hides the dates
			// and shows zero or placeholder values.
			if (trips == null || trips.size() <= 0)
				return summary;
		} else {
			long resetTime = Long.valueOf(resetDate);
			trips = fragment.database.queryTrips(resetTime, null);
			if (trips == null || trips.size() <= 0)
				return summary;
		}

		// Each time field sums a differently named getter: idleTime takes economy-speed time,
		// accelTime takes overspeed time and brakeTime takes idling time. The meters below read
		// them in the same pairing.
		for (TripInfo trip : trips) {
			summary.drivingTime += trip.getDrivingTime();
			summary.distance += trip.getDrivingDistance();
			summary.idleTime += trip.getEconomySpeedTime();
			summary.accelTime += trip.getOverspeedTime();
			summary.brakeTime += trip.getIdlingTime();
			
			// Fuel, refuelAmount (which sums getCo2Emission), movingTime and distanceWithFuel
			// count only synced trips, so fuel economy divides synced distance by synced fuel.
			if (trip.isSynced()) {
				summary.fuelUsed += trip.getFuelConsumption();
				summary.refuelAmount += trip.getCo2Emission();

				// Both guards test the running total, which already includes this trip, not this
				// trip's own value.
				if (summary.drivingTime > 0)
					summary.movingTime += trip.getDrivingTime();
				
				if (summary.distance > 0.f)
					summary.distanceWithFuel += trip.getDrivingDistance();
			}
		}
		
		// For example, 120 over 8 gives 15, which is later converted from km per liter to the
		// user's economy unit.
		if (summary.fuelUsed > 0.f)
			summary.fuelEconomy = summary.distanceWithFuel / summary.fuelUsed;
		
		if (summary.drivingTime > 0 && summary.distance > 0.f) {
			// The divisor turns milliseconds into hours; for example, 30 over 1,800,000 ms is 30 /
			// 0.5 = 60, which is converted below as km/h.
			summary.averageSpeed = summary.distance / ((float) summary.drivingTime / 3600000f);
		}
		
		if (trips.size() > 0) {
			summary.endDate = trips.get(trips.size() - 1).getCreatedAt();
			summary.startDate = trips.get(0).getCreatedAt();
		}
		
		return summary;
	}
	
	protected void showSummary(TripMainSummary summary) {
		if (fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
			fragment.progressDialog = null;
		}
		
		// The dates show only when both are positive; otherwise both views become INVISIBLE and
		// keep their layout space.
		if (summary.endDate > 0 && summary.startDate > 0) {
			if (fragment.startEndTimeTitle != null) {
				fragment.startEndTimeTitle.setVisibility(View.VISIBLE);
			}
			if(fragment.startEndTime != null){
					fragment.startEndTime.setVisibility(View.VISIBLE);
					// endDate holds the last trip's creation time and startDate the first trip's,
					// in query order. The left side of the range comes from endDate and the right
					// side from startDate.
					String startDate = DateFormatter.format(TimeFormat.LOCAL_DATE, summary.endDate);
					String endDate = DateFormatter.format(TimeFormat.LOCAL_DATE,summary.startDate);
					fragment.startEndTime.setText(startDate + "~"
							+ endDate);
			}
		} else {
			if (fragment.startEndTimeTitle != null) {
				fragment.startEndTimeTitle.setVisibility(View.INVISIBLE);
			}
			if(fragment.startEndTime != null){
				fragment.startEndTime.setVisibility(View.INVISIBLE);
			}

		}

		fragment.timeMeter.setValueText(DateFormatter.format(TimeFormat.HMMSS, summary.drivingTime));

		int distanceUnit = (int) fragment.storage.convertDistance(summary.distance, DistanceUnit.kilometer);
		fragment.distanceMeter.setValueText(String.format("%d", distanceUnit));
		fragment.distanceMeter.setUnitText(fragment.storage.getDistanceUnit().toString());

		int speedUnit = (int) fragment.storage.convertSpeed(summary.averageSpeed, DistanceUnit.kph);
		fragment.avgSpeedMeter.setValueText(String.format("%d", speedUnit));
		fragment.avgSpeedMeter.setUnitText(fragment.storage.getSpeedUnit().toString());

		fragment.ecoSpeedMeter.setValueText(String.format("%s", DateFormatter.format(TimeFormat.HMMSS, summary.idleTime)));

		fragment.overSpeedMeter.setValueText(String.format("%s", DateFormatter.format(TimeFormat.HMMSS, summary.accelTime)));

		fragment.idlingTimeMeter.setValueText(String.format("%s", DateFormatter.format(TimeFormat.HMMSS, summary.brakeTime)));

		float fuelEconomyValue;
		if (summary.fuelEconomy > 0f) {
			fuelEconomyValue = (float) fragment.storage.convertEconomy(summary.fuelEconomy, DistanceUnit.kpl);
			// The displayed economy is capped; for example, 120.4 shows as 99.9.
			if (fuelEconomyValue > 99.9f)
				fuelEconomyValue = 99.9f;
			fragment.fuelEcoMeter.setValueText(String.format("%.1f", fuelEconomyValue));
			fragment.fuelEcoMeter.setUnitText(fragment.storage.getEconomyUnit().toString());
			fragment.fuelEcoMeter.setEnabled(false);
		} else
			fragment.fuelEcoMeter.setValueText(fragment.getString(AppResourceIds.empty_float_value));

		if (summary.fuelUsed > 0f) {
			fuelEconomyValue = (float) fragment.storage.convertVolume(summary.fuelUsed, DistanceUnit.liter);
		
			fragment.fuelConsumptionMeter.setValueText(String.format("%.1f", fuelEconomyValue));
			fragment.fuelConsumptionMeter.setUnitText(fragment.storage.getVolumeUnitCopy().toString());
			fragment.fuelConsumptionMeter.setEnabled(false);
		} else
			fragment.fuelConsumptionMeter.setValueText(fragment.getString(AppResourceIds.empty_float_value));

		if (summary.refuelAmount > 0f) {
			// refuelAmount is treated as kilograms and converted to the user's mass unit.
			fragment.co2EmissionMeter.setValueText(String.format("%.1f", UnitConverter.convert(
					summary.refuelAmount, DistanceUnit.kilogram, fragment.storage.getMassUnitCopy())));
			fragment.co2EmissionMeter.setUnitText(fragment.storage.getMassUnitCopy().toString());
		} else
			fragment.co2EmissionMeter.setValueText(fragment.getString(AppResourceIds.empty_float_value));
		// The CO2 meter is disabled whichever branch ran, unlike the two fuel meters, which are
		// disabled only when they show a value.
		fragment.co2EmissionMeter.setEnabled(false);
		
	}
	
}
