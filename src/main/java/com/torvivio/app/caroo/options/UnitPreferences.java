/*
 * Holds the units the app displays measurements in, with a shared instance built from the units
 * saved in AppPreferences. Distance, volume, temperature, mass and fuel economy come from the
 * stored settings through setUnits. Speed is derived from the distance unit, and the remaining
 * units are fixed at construction. The convert methods pass a value and its source unit to
 * UnitConverter with the matching display unit as the target.
 */
package com.torvivio.app.caroo.options;

import android.content.Context;

import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.device.DistanceUnit;
import com.torvivio.lib.device.UnitConverter;

public class UnitPreferences {
	private DistanceUnit distanceUnit;
	private DistanceUnit volumeUnit;
	private DistanceUnit temperatureUnit;
	private DistanceUnit massUnit;
	private DistanceUnit speedUnit;
	private DistanceUnit economyUnit;
	/**
	 * lastVolumeUnit and lastMassUnit are set together with volumeUnit and massUnit in both the
	 * constructor and setUnits, so they always match them. The *Copy getters return these fields.
	 */
	private DistanceUnit lastVolumeUnit;
	private DistanceUnit lastMassUnit;
	/**
	 * consumptionUnit, engineUnit, percentageUnit and speedLimitUnit are assigned only here in the
	 * constructor. setUnits never changes them.
	 */
	private DistanceUnit consumptionUnit;
	private DistanceUnit engineUnit;
	private DistanceUnit percentageUnit;
	private DistanceUnit speedLimitUnit;

	private static UnitPreferences instance;

	/**
	 * Fills every field with a metric default first, then applies the five stored units through
	 * setUnits. A speed unit therefore exists even if the stored distance unit is neither
	 * kilometer nor mile.
	 */
	public UnitPreferences(final Context context) {
		this.distanceUnit = DistanceUnit.kilometer;
		this.volumeUnit = DistanceUnit.liter;
		this.temperatureUnit = DistanceUnit.celsius;
		this.massUnit = DistanceUnit.kilogram;
		this.speedUnit = DistanceUnit.kph;
		this.economyUnit = DistanceUnit.kpl;
		this.lastVolumeUnit = this.volumeUnit;
		this.lastMassUnit = this.massUnit;
		this.consumptionUnit = DistanceUnit.kpl;
		this.engineUnit = DistanceUnit.cc;
		this.percentageUnit = DistanceUnit.percentage;
		this.speedLimitUnit = DistanceUnit.kph;

		final AppPreferences options = AppPreferences.getInstance(context);
		final DistanceUnit distanceUnit = options.getGeneralUnitDistance();
		final DistanceUnit volumeUnit = options.getGeneralUnitVolume();
		final DistanceUnit temperatureUnit = options
				.getGeneralUnitTemperature();
		final DistanceUnit massUnit = options.getGeneralUnitWeight();
		final DistanceUnit economyUnit = options.getGeneralUnitFuelEconomy();

		setUnits(distanceUnit, volumeUnit, temperatureUnit, massUnit,
				economyUnit);
	}

	/**
	 * Creates the instance lazily on first use and caches it in a static field without
	 * synchronization. Only the first caller's context is read. Later settings changes appear only
	 * after setUnits is called on this instance.
	 */
	public static UnitPreferences getInstance(final Context context) {
		if (instance == null) {
			instance = new UnitPreferences(context);
		}
		return instance;
	}

	public void setUnits(final DistanceUnit distanceUnit,
			final DistanceUnit volumeUnit,
			final DistanceUnit temperatureUnit, final DistanceUnit massUnit,
			final DistanceUnit economyUnit) {
		this.distanceUnit = distanceUnit;
		this.volumeUnit = volumeUnit;
		this.temperatureUnit = temperatureUnit;
		this.massUnit = massUnit;
		this.economyUnit = economyUnit;
		// Speed follows distance: kilometer gives kph and mile gives mph. Any other distance unit
		// leaves the previous speed unit in place.
		if (distanceUnit == DistanceUnit.kilometer) {
			speedUnit = DistanceUnit.kph;
		} else if (distanceUnit == DistanceUnit.mile) {
			speedUnit = DistanceUnit.mph;
		}

		this.lastVolumeUnit = volumeUnit;
		this.lastMassUnit = massUnit;
	}

	public DistanceUnit getDistanceUnit() {
		return this.distanceUnit;
	}

	public DistanceUnit getSpeedUnit() {
		return this.speedUnit;
	}

	public DistanceUnit getTemperatureUnit() {
		return this.temperatureUnit;
	}

	public DistanceUnit getEconomyUnit() {
		return this.economyUnit;
	}

	public DistanceUnit getVolumeUnitCopy() {
		return this.lastVolumeUnit;
	}

	public DistanceUnit getMassUnitCopy() {
		return this.lastMassUnit;
	}

	public DistanceUnit getSpeedLimitUnit() {
		return this.speedLimitUnit;
	}

	public DistanceUnit getConsumptionUnit() {
		return this.consumptionUnit;
	}

	public DistanceUnit getEngineUnit() {
		return this.engineUnit;
	}

	/**
	 * Converts into the current display unit. Example: convertDistance(10, kilometer) returns
	 * about 6.2 when the display unit is mile.
	 */
	public double convertDistance(double dist, DistanceUnit srcUnit) {
		return UnitConverter.convert(dist, srcUnit, getDistanceUnit());
	}

	public double convertSpeed(double speed, DistanceUnit srcUnit) {
		return UnitConverter.convert(speed, srcUnit, getSpeedUnit());
	}

	public double convertTemperature(double temperature, DistanceUnit srcUnit) {
		return UnitConverter.convert(temperature, srcUnit, getTemperatureUnit());
	}

	public double convertEconomy(double economy, DistanceUnit srcUnit) {
		return UnitConverter.convert(economy, srcUnit, getEconomyUnit());
	}

	/**
	 * Uses lastVolumeUnit, which setUnits keeps equal to volumeUnit.
	 */
	public double convertVolume(double volume, DistanceUnit srcUnit) {
		return UnitConverter.convert(volume, srcUnit, getVolumeUnitCopy());
	}

}
