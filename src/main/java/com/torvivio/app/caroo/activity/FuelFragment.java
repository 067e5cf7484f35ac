/*
 * Builds the fuel tab's view from the TripInfo in the fragment arguments, filling five
 * TripValueMeters in one pass of onCreateView with no later refresh. Fuel values are shown only
 * for a synced trip, while the idling and fuel-cut times are filled either way.
 */
package com.torvivio.app.caroo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.options.DateFormatter;
import com.torvivio.app.caroo.options.TimeFormat;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.trip.TripInfo;
import com.torvivio.app.caroo.widget.TripValueMeter;
import com.torvivio.lib.device.DistanceUnit;
import com.torvivio.lib.device.UnitConverter;

/**
 * The fuel tab of one trip (the "trip" argument): fuel economy, fuel used and CO2, which only a
 * trip synced with OBD data has, and its idling and fuel-cut times.
 */
public class FuelFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must hold a serializable TripInfo under "trip"; without it getArguments,
		// the cast or isSynced fails with an exception.
		TripInfo trip = (TripInfo) getArguments().getSerializable("trip");
		UnitPreferences units = UnitPreferences.getInstance(getActivity());
		// Inflated with a null parent, so the XML root's layout params are not resolved against
		// the container.
		View root = inflater.inflate(LayoutIds.trip_sub_fuel, null);
		TripValueMeter economyMeter = (TripValueMeter) root.findViewById(CarooViewIds.fueleco);
		TripValueMeter consumptionMeter = (TripValueMeter) root.findViewById(CarooViewIds.fuelconsumption);
		TripValueMeter co2Meter = (TripValueMeter) root.findViewById(CarooViewIds.co2emission);
		String empty = getString(AppResourceIds.empty_float_value);

		if (trip.isSynced()) {
			// Stored figures are in kpl, litres and kilograms and are converted to the chosen
			// units, all with one decimal, e.g. 12.04 shows 12.0.
			economyMeter.setValueText(String.format("%.1f", units.convertEconomy(trip.getFuelEconomy(), DistanceUnit.kpl)));
			consumptionMeter.setValueText(String.format("%.1f", units.convertVolume(trip.getFuelConsumption(), DistanceUnit.liter)));
			co2Meter.setValueText(String.format("%.1f",
					UnitConverter.convert(trip.getCo2Emission(), DistanceUnit.kilogram, units.getMassUnitCopy())));
		} else {
			economyMeter.setValueText(empty);
			consumptionMeter.setValueText(empty);
			co2Meter.setValueText(empty);
		}
		// Unit labels are set after both branches, so the placeholder still carries the chosen
		// unit.
		economyMeter.setUnitText(units.getEconomyUnit().toString());
		consumptionMeter.setUnitText(units.getVolumeUnitCopy().toString());
		co2Meter.setUnitText(units.getMassUnitCopy().toString());

		((TripValueMeter) root.findViewById(CarooViewIds.idlingtime))
				.setValueText(DateFormatter.format(TimeFormat.HMMSS, trip.getIdlingTime()));
		((TripValueMeter) root.findViewById(CarooViewIds.fuelcuttime))
				.setValueText(DateFormatter.format(TimeFormat.HMMSS, trip.getFuelCutTime()));
		return root;
	}
}
