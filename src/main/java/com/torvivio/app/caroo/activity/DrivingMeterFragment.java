/*
 * First detail page. It inflates a set of value meters, fills them from each Metadata update, and,
 * while the MIL is lit, replaces the ad view with a pager of trouble codes. renderData uses views
 * found in onCreateView, which runs before the onStart that enables rendering in
 * DetailPageFragment. Invalid readings show placeholder text loaded from resources. The code pager
 * is built from the comma-separated code list with one marker image per code, and
 * DtcPageChangeListener shares currentPage and dtcMarkerPanel to move the lit marker.
 */
package com.torvivio.app.caroo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.DrawableResources;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.config.Config;
import com.torvivio.app.caroo.metadata.Metadata;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.widget.AdmobView;
import com.torvivio.app.caroo.widget.ValueMeter;
import com.torvivio.lib.device.DistanceUnit;

public class DrivingMeterFragment extends DetailPageFragment {

	private static final String TAG = DrivingMeterFragment.class.getSimpleName();

	// Views
	ValueMeter accelMeter;
	ValueMeter fuelMeter;
	ValueMeter baroMeter;
	ValueMeter speedMeter;
	ValueMeter rpmMeter;
	ValueMeter loadMeter;
	ValueMeter coolantMeter;
	/**
	 * Starts disabled and is enabled only while the auxiliary voltage is valid.
	 */
	ValueMeter batteryMeter;
	/**
	 * Shows the trouble-code count; it is disabled until diagnostics are valid and selected when
	 * the count is above zero.
	 */
	ValueMeter milMeter;

	// DTC
	private View dtcPanel;
	private ViewPager dtcPager;
	/**
	 * Null means no code pager is built; renderData takes that as the signal to build one.
	 */
	private DtcAdapter dtcAdapter;
	/**
	 * Holds one ImageView marker per trouble code; it is package-visible so DtcPageChangeListener
	 * can swap marker images.
	 */
	ViewGroup dtcMarkerPanel;

	private AdmobView adView;
	
	/**
	 * Index of the lit marker; it is reset to 0 on each rebuild and updated by the page listener.
	 */
	int currentPage = 0;

	/**
	 * Converts speed from kph and coolant temperature from Celsius into the user's chosen units.
	 */
	private UnitPreferences converter;
	
	/**
	 * Placeholder texts shown for invalid integer readings and invalid one-decimal readings.
	 */
	private String emptyIntText;
	private String emptyFloatText;
	
	/**
	 * Kept to supply a Context for the marker images and the adapter.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		// attachToRoot is false because a Fragment returns its view rather than adding it to the
		// container.
		rootView = inflater.inflate(LayoutIds.frag_driving_detail_info_page01, container, false);
		converter = UnitPreferences.getInstance(rootView.getContext());
		
		accelMeter = (ValueMeter)rootView.findViewById(CarooViewIds.accel_position);
		accelMeter.setUnitText("%");
		fuelMeter = (ValueMeter)rootView.findViewById(CarooViewIds.fuel_level);
		fuelMeter.setUnitText("%");
		baroMeter = (ValueMeter)rootView.findViewById(CarooViewIds.baro_pressure);
		baroMeter.setUnitText("kpa");
		speedMeter = (ValueMeter)rootView.findViewById(CarooViewIds.speed);
		// The speed and temperature unit labels are read once here; renderData never refreshes
		// them.
		speedMeter.setUnitText(converter.getSpeedUnit().toString());
		rpmMeter = (ValueMeter)rootView.findViewById(CarooViewIds.engine_rpm);
		rpmMeter.setUnitText(DistanceUnit.rpm.toString());
		loadMeter = (ValueMeter)rootView.findViewById(CarooViewIds.engine_load);
		loadMeter.setUnitText(DistanceUnit.percentage.toString());
		batteryMeter = (ValueMeter)rootView.findViewById(CarooViewIds.aux_battery_voltage);
		batteryMeter.setUnitText(DistanceUnit.voltage.toString());
		// Battery, coolant and MIL meters start disabled until renderData sees valid data.
		batteryMeter.setEnabled(false);
		coolantMeter = (ValueMeter)rootView.findViewById(CarooViewIds.engine_coolant_temperature);
		coolantMeter.setUnitText(converter.getTemperatureUnit().toString());
		coolantMeter.setEnabled(false);
		milMeter = (ValueMeter)rootView.findViewById(CarooViewIds.mil);
		milMeter.setUnitText(DistanceUnit.ea.toString());
		milMeter.setEnabled(false);
		
		dtcPanel = rootView.findViewById(CarooViewIds.dtc_panel);
		dtcPager = (ViewPager)rootView.findViewById(CarooViewIds.dtc_pager);
		dtcPager.setOnPageChangeListener(new DtcPageChangeListener(this));
		dtcMarkerPanel = (ViewGroup)rootView.findViewById(CarooViewIds.dtc_page_marker_panel);
		
		adView = (AdmobView)rootView.findViewById(CarooViewIds.admob);
		
		// Loaded once here, so renderData can fall back to them on every update without a resource
		// lookup.
		emptyIntText = getString(AppResourceIds.empty_int_value);
		emptyFloatText = getString(AppResourceIds.empty_float_value);

		return rootView;
	}

	@Override
	protected void renderData(Metadata metadata) {
		
		if (metadata.engine.accelValid) {
			// Each reading is gated by its own valid flag, and the int cast truncates; for
			// example, 42.9 shows as 42.
			accelMeter.setValueText(String.format("%d", (int)metadata.engine.accelDelta));
		} else {
			accelMeter.setValueText(emptyIntText);
		}
		
		if (metadata.engine.fliValid) {
			fuelMeter.setValueText(String.format("%d", (int)metadata.engine.fli));
		} else {
			fuelMeter.setValueText(emptyIntText);
		}

		if (metadata.engine.baroValid) {
			baroMeter.setValueText(String.format("%d", metadata.engine.baro));
		} else {
			baroMeter.setValueText(emptyIntText);
		}
		
		if (metadata.speed.valid) {
			// Speed arrives in kph and is converted to the preferred unit before truncation, so a
			// converted 62.9 shows as 62.
			speedMeter.setValueText(String.format("%d", (int)converter.convertSpeed(metadata.speed.speed, DistanceUnit.kph)));
		} else {
			speedMeter.setValueText(emptyIntText);
		}
		
		if (metadata.engine.rpmValid) {
			rpmMeter.setValueText(String.format("%d", (int)metadata.engine.rpm));
		} else {
			rpmMeter.setValueText(emptyIntText);
		}
		
		if (metadata.engine.loadValid) {
			loadMeter.setValueText(String.format("%d", (int)metadata.engine.loadPct));
		} else {
			loadMeter.setValueText(emptyIntText);
		}
		
		if (metadata.engine.coolantValid) {
			coolantMeter.setValueText(String.format("%d", (int)converter.convertTemperature(metadata.engine.coolantTemp, DistanceUnit.celsius)));
			coolantMeter.setEnabled(true);
			// Selected when the raw Celsius reading exceeds Config.maxCoolantTemp; the check
			// ignores the converted display value.
			coolantMeter.setSelected(metadata.engine.coolantTemp > Config.maxCoolantTemp);
		} else {
			coolantMeter.setValueText(emptyIntText);
			coolantMeter.setEnabled(false);
		}

		if (metadata.engine.auxValid) {
			// One decimal place, so 12.64 shows as 12.6.
			batteryMeter.setValueText(String.format("%.1f", metadata.engine.auxBattery));
			batteryMeter.setEnabled(true);
			// Highlighted when the voltage lies outside minBatteryVoltage..maxBatteryVoltage; values
			// equal to either bound are not highlighted.
			batteryMeter.setSelected(metadata.engine.auxBattery < Config.minBatteryVoltage
					|| metadata.engine.auxBattery > Config.maxBatteryVoltage);
		} else {
			batteryMeter.setValueText(emptyFloatText);
			batteryMeter.setEnabled(false);
		}
		
		if (metadata.diagnostic.isValid) {
			milMeter
					.setValueText(String.format("%d", metadata.diagnostic.troubleCodeCount));
			milMeter.setEnabled(true);
			milMeter.setSelected(metadata.diagnostic.troubleCodeCount > 0);
			
			// Built once per diagnostic session and rebuilt only after diagnostics go unavailable
			// or the MIL turns off and null dtcAdapter. Waits for the codes: "none" until the first read.
			if (dtcAdapter == null && metadata.diagnostic.mil &&
					!TextUtils.isEmpty(metadata.diagnostic.troubleCodes) && !"none".equals(metadata.diagnostic.troubleCodes)) {
				// The ad view and the code panel share the space: showing one hides the other.
				adView.setVisibility(View.GONE);
				dtcPanel.setVisibility(View.VISIBLE);
				// For example, three comma-separated codes give three markers and three pages,
				// with marker 0 lit.
				String[] codes = metadata.diagnostic.troubleCodes.split(",");
				int numCodes = codes.length;
				currentPage = 0;
				// Old markers are removed so that the marker count matches the new code count.
				dtcMarkerPanel.removeAllViews();
				for (int j = 0; j < numCodes; j++) {
					ImageView marker = new ImageView(rootView.getContext());
					if (j == currentPage) {
						marker.setImageResource(DrawableResources.ic_page_indicator_on);
					} else {
						marker.setImageResource(DrawableResources.ic_page_indicator_off);
					}
					dtcMarkerPanel.addView(marker);
				}
				
				dtcAdapter = new DtcAdapter(this, rootView.getContext(), getFragmentManager(), codes);
				dtcPager.setAdapter(dtcAdapter);
				// false jumps to the first page without a scroll animation.
				dtcPager.setCurrentItem(currentPage, false);
			} else if (!metadata.diagnostic.mil) {
				dtcAdapter = null;
				// INVISIBLE, unlike the GONE used for the ad, keeps the panel's space in the
				// layout.
				dtcPanel.setVisibility(View.INVISIBLE);
				adView.setVisibility(View.VISIBLE);
			}
		} else {
			dtcAdapter = null;
			dtcPanel.setVisibility(View.INVISIBLE);
			adView.setVisibility(View.VISIBLE);
			
			// With diagnostics unavailable, a count of 0 still shows "0" and any other count shows
			// the placeholder; the meter is disabled either way.
			if (metadata.diagnostic.troubleCodeCount == 0) {
				milMeter.setValueText(String.valueOf(0));
			} else {
				milMeter.setValueText(emptyIntText);	
			}
			milMeter.setEnabled(false);
		}
	}
}
