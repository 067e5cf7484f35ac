/*
 * Shows one trip's statistics in eight TripValueMeter widgets. onCreate reads the TripInfo from
 * the "trip" argument, looks up UnitPreferences, and opens a TripDatabase that onDestroy closes.
 * onCreateView inflates the layout, binds the meters, and fills them. Distance and speeds are
 * converted to the user's units, and durations are formatted with TimeFormat.HMMSS.
 */
package com.torvivio.app.caroo.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.options.DateFormatter;
import com.torvivio.app.caroo.options.TimeFormat;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.trip.TripDatabase;
import com.torvivio.app.caroo.trip.TripInfo;
import com.torvivio.app.caroo.widget.TripValueMeter;
import com.torvivio.lib.device.DistanceUnit;

public class TripDetailFragment extends SherlockFragment {
	private static final String TAG = TripDetailFragment.class.getSimpleName();

	/**
	 * The meter fields are assigned in onCreateView and stay null until the view is created.
	 */
	TripValueMeter distanceMeter;
	TripValueMeter timeMeter;
	TripValueMeter avgSpeedMeter;
	TripValueMeter ecoSpeedTimeMeter;
	TripValueMeter harshDecelMeter;
	TripValueMeter highestSpeedMeter;
	TripValueMeter overSpeedMeter;
	TripValueMeter harshAccelMeter;

	/**
	 * Never null once onCreate returns, because a missing argument throws there.
	 */
	private TripInfo trip;
	/**
	 * Opened in onCreate and closed in onDestroy, so it is open for the whole time between those
	 * calls.
	 */
	private TripDatabase tripDatabase;
	private UnitPreferences unitConverter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment must be created with arguments that hold a Serializable TripInfo under
		// "trip". If the entry is missing, IllegalArgumentException stops creation before any view
		// is built.
		trip = (TripInfo) getArguments().getSerializable("trip");
		if (trip == null) {
			throw new IllegalArgumentException("no trip argument");
		}
		Log.d(TAG, "trip id=" + trip.getId());
		tripDatabase = new TripDatabase(getActivity());
		tripDatabase.open();
		unitConverter = UnitPreferences.getInstance(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		tripDatabase.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout params of the root element are not resolved
		// against container.
		View root = inflater.inflate(LayoutIds.trip_sub_trip, null);
		distanceMeter = (TripValueMeter) root.findViewById(CarooViewIds.distance);
		timeMeter = (TripValueMeter) root.findViewById(CarooViewIds.time);
		avgSpeedMeter = (TripValueMeter) root.findViewById(CarooViewIds.avgspeed);
		ecoSpeedTimeMeter = (TripValueMeter) root.findViewById(CarooViewIds.ecospeedtime);
		harshDecelMeter = (TripValueMeter) root.findViewById(CarooViewIds.harshdecel);
		highestSpeedMeter = (TripValueMeter) root.findViewById(CarooViewIds.highestspeed);
		overSpeedMeter = (TripValueMeter) root.findViewById(CarooViewIds.overspeed);
		harshAccelMeter = (TripValueMeter) root.findViewById(CarooViewIds.harshaccel);

		distanceMeter.setEnabled(false);
		timeMeter.setEnabled(false);
		harshDecelMeter.setSelected(true);
		harshDecelMeter.setEnabled(true);
		harshAccelMeter.setSelected(true);
		harshAccelMeter.setEnabled(true);

		// The stored distance is passed to the converter as kilometres, and the int cast truncates
		// the result; a converted 12.9 shows as 12.
		int distance = (int) unitConverter.convertDistance(trip.getDrivingDistance(), DistanceUnit.kilometer);
		distanceMeter.setValueText(String.valueOf(distance));
		distanceMeter.setUnitText(unitConverter.getDistanceUnit().toString());
		timeMeter.setValueText(DateFormatter.format(TimeFormat.HMMSS, trip.getDrivingTime()));

		// Speeds are passed as km/h and truncated like the distance, so a converted 88.6 shows as
		// 88. String.format uses the default locale, which also decides the digit characters.
		int val = (int) unitConverter.convertSpeed(trip.getHighestSpeed(), DistanceUnit.kph);
		highestSpeedMeter.setValueText(String.format("%d", val));
		highestSpeedMeter.setUnitText(unitConverter.getSpeedUnit().toString());
		val = (int) unitConverter.convertSpeed(trip.getAverageSpeed(), DistanceUnit.kph);
		avgSpeedMeter.setValueText(String.format("%d", val));
		avgSpeedMeter.setUnitText(unitConverter.getSpeedUnit().toString());
		
		ecoSpeedTimeMeter.setValueText(DateFormatter.format(TimeFormat.HMMSS, trip.getEconomySpeedTime()));
		overSpeedMeter.setValueText(DateFormatter.format(TimeFormat.HMMSS, trip.getOverspeedTime()));
		ecoSpeedTimeMeter.setValueText(DateFormatter.format(TimeFormat.HMMSS, trip.getEconomySpeedTime()));
		// The harsh acceleration and deceleration meters show plain counts, and no unit text is
		// set on them.
		harshAccelMeter.setValueText(String.valueOf(trip.getHarshAccelCount()));
		harshDecelMeter.setValueText(String.valueOf(trip.getHarshDecelCount()));
		
		return root;
	}
}
