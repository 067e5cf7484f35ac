package com.torvivio.lib.device;

/**
 * The units the app shows. name() is what preferences store, toString() the label shown beside a
 * value. factor is the size of one unit in the base unit of its quantity: km, km/h, litre, km per
 * litre, kg (temperature and litres per 100 km are converted by UnitConverter).
 */
public enum DistanceUnit {
	kilometer("km", 1),
	mile("mi", 1.609344),
	kph("km/h", 1),
	mph("mph", 1.609344),
	liter("L", 1),
	gallon("gal", 3.785411784),
	imperial_gallon("gal(UK)", 4.54609),
	fluid_ounce("fl oz", 0.0295735295625),
	cc("cc", 0.001),
	kpl("km/L", 1),
	liters_per_100km("L/100km", 1),
	mpg("mpg", 1.609344 / 3.785411784),
	imperial_mpg("mpg(UK)", 1.609344 / 4.54609),
	celsius("\u00b0C", 1),
	fahrenheit("\u00b0F", 1),
	kilogram("kg", 1),
	pound("lb", 0.45359237),
	gram("g", 0.001),
	ounce("oz", 0.028349523125),
	percentage("%", 1),
	voltage("V", 1),
	rpm("rpm", 1),
	ea("ea", 1);

	private final String label;
	final double factor;

	DistanceUnit(String label, double factor) {
		this.label = label;
		this.factor = factor;
	}

	@Override
	public String toString() {
		return label;
	}
}
