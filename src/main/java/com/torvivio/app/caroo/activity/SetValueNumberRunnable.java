/*
 * Writes an integer to the speed meter as decimal text, so 42 shows "42"; speedMeter must already
 * exist.
 */
package com.torvivio.app.caroo.activity;

class SetValueNumberRunnable implements Runnable {
	final DrivingActivity activity;
	private final int value;

	SetValueNumberRunnable(DrivingActivity activity, int value) {
		this.activity = activity;
		this.value = value;
	}

	@Override
	public void run() {
		activity.speedMeter.setValueText(String.valueOf(value));
	}
}
