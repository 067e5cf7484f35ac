package com.torvivio.app.caroo.widget;

/**
 * The two flags the driving screen shares with the dialogs shown over it, kept here so that the
 * dialogs build without the activities: DrivingActivity's keepScreenOn (setDriving/saveTrip), which
 * the touchable dialogs read to let a touch through, and BlackboxActivity's emergency state
 * (set/getEmergencyState), which EmergencyMeasureDialog's buttons set. Both are shared by every
 * instance and thread through the synchronized accessors.
 */
public final class DrivingScreenState {
	private static boolean keepScreenOn = true;
	/**
	 * Only read when an event file finishes: -1 defers to the emergency default-action preference,
	 * 3 forces the upload, and any other value suppresses it.
	 */
	private static int emergencyState = -1;

	public static synchronized void setKeepScreenOn(boolean on) { keepScreenOn = on; }
	public static synchronized boolean isKeepScreenOn() { return keepScreenOn; }
	public static synchronized void setEmergencyState(int state) { emergencyState = state; }
	public static synchronized int getEmergencyState() { return emergencyState; }
}
