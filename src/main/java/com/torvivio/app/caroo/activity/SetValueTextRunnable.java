/*
 * Shows value in decimal on the speed meter as SetValueNumberRunnable does, so -5 shows "-5".
 */
package com.torvivio.app.caroo.activity;

class SetValueTextRunnable implements Runnable {
	final DrivingActivity activity;
	private final int value;

	SetValueTextRunnable(DrivingActivity activity, int value) {
		this.activity = activity;
		this.value = value;
	}

	@Override
	public void run() {
		activity.speedMeter.setValueText(String.valueOf(value));
	}
}
