/*
 * Inflates the page, caches its nine meters and sets their unit labels once in onCreateView. The
 * renderData override then only rewrites value texts, so it relies on onCreateView having run
 * first, since the meter fields are null before that. The converter, the unit labels and the
 * placeholder text are read once per view creation.
 */
package com.torvivio.app.caroo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.metadata.Metadata;
import com.torvivio.app.caroo.options.DateFormatter;
import com.torvivio.app.caroo.options.TimeFormat;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.widget.ValueMeter;
import com.torvivio.lib.device.DistanceUnit;

/**
 * Second detail page: the trip's fuel figures (economy, consumption, CO2, fuel-cut time) and its
 * driving habits (harsh accelerations and brakings, economy-speed, over-speed and idling times).
 */
public class DrivingDetailInfoPage02Fragment extends DetailPageFragment {

	/**
	 * Set in onCreateView and dereferenced by renderData, so these must not be used before the
	 * view exists.
	 */
	ValueMeter fuelEconomyMeter;
	ValueMeter fuelConsumptionMeter;
	ValueMeter co2Meter;
	ValueMeter fuelCutTimeMeter;
	ValueMeter harshAccelMeter;
	ValueMeter harshBrakeMeter;
	ValueMeter economySpeedTimeMeter;
	ValueMeter overSpeedTimeMeter;
	ValueMeter idlingTimeMeter;

	/**
	 * Fetched per view creation and used in renderData to turn stored kpl and litre figures into
	 * the user's units.
	 */
	private UnitPreferences converter;
	/**
	 * Placeholder for the three fuel meters when fuel data is not valid, loaded from resources
	 * once per view.
	 */
	private String emptyFloatText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(LayoutIds.frag_driving_detail_info_page02, container, false);
		converter = UnitPreferences.getInstance(rootView.getContext());
		fuelEconomyMeter = (ValueMeter) rootView.findViewById(CarooViewIds.driving_info_fuel_economy);
		fuelEconomyMeter.setUnitText(converter.getEconomyUnit().toString());
		fuelConsumptionMeter = (ValueMeter) rootView.findViewById(CarooViewIds.driving_info_fuel_consumption);
		fuelConsumptionMeter.setUnitText(converter.getVolumeUnitCopy().toString());
		co2Meter = (ValueMeter) rootView.findViewById(CarooViewIds.driving_info_co2_emission);
		// CO2 is always labelled in kilograms here, while economy and volume follow the user's
		// units; renderData prints tripCo2 without conversion to match.
		co2Meter.setUnitText(DistanceUnit.kilogram.toString());
		fuelCutTimeMeter = (ValueMeter) rootView.findViewById(CarooViewIds.driving_info_fule_cut_time);
		harshAccelMeter = (ValueMeter) rootView.findViewById(CarooViewIds.driving_info_harsh_accel);
		// Both harsh-event meters show counts with the ea unit label.
		harshAccelMeter.setUnitText(DistanceUnit.ea.toString());
		harshBrakeMeter = (ValueMeter) rootView.findViewById(CarooViewIds.driving_info_harsh_break);
		harshBrakeMeter.setUnitText(DistanceUnit.ea.toString());
		economySpeedTimeMeter = (ValueMeter) rootView.findViewById(CarooViewIds.economy_speed_time);
		overSpeedTimeMeter = (ValueMeter) rootView.findViewById(CarooViewIds.over_speed_time);
		idlingTimeMeter = (ValueMeter) rootView.findViewById(CarooViewIds.idling_time);
		emptyFloatText = getString(AppResourceIds.empty_float_value);
		return rootView;
	}

	@Override
	protected void renderData(Metadata metadata) {
		// Only a valid fuel block fills economy, consumption and CO2; otherwise all three get the
		// placeholder, so values from an earlier render are overwritten rather than left stale.
		if (metadata.fuel.valid) {
			// Economy gets one decimal, consumption and CO2 two, e.g. 12.345 in kpl units shows
			// 12.3; String.format uses the default locale, so the separator may be a comma.
			fuelEconomyMeter.setValueText(String.format("%.1f",
					converter.convertEconomy(metadata.fuel.tripFuelEconomy, DistanceUnit.kpl)));
			fuelConsumptionMeter.setValueText(String.format("%.2f",
					converter.convertVolume(metadata.fuel.tripFuelConsumption, DistanceUnit.liter)));
			co2Meter.setValueText(String.format("%.2f", metadata.fuel.tripCo2));
		} else {
			fuelEconomyMeter.setValueText(emptyFloatText);
			fuelConsumptionMeter.setValueText(emptyFloatText);
			co2Meter.setValueText(emptyFloatText);
		}
		// The time and count meters are filled whatever the fuel validity, each time going through
		// DateFormatter in HMMSS form.
		fuelCutTimeMeter.setValueText(DateFormatter.format(TimeFormat.HMMSS, metadata.engine.fuelCutTime));
		harshAccelMeter.setValueText(String.valueOf(metadata.speed.accelerationCount));
		harshBrakeMeter.setValueText(String.valueOf(metadata.speed.decelerationCount));
		economySpeedTimeMeter.setValueText(DateFormatter.format(TimeFormat.HMMSS, metadata.speed.accelTime));
		overSpeedTimeMeter.setValueText(DateFormatter.format(TimeFormat.HMMSS, metadata.speed.highSpeedTime));
		idlingTimeMeter.setValueText(DateFormatter.format(TimeFormat.HMMSS, metadata.speed.coastTime));
	}
}
