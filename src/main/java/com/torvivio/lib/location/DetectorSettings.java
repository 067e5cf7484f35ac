package com.torvivio.lib.location;

/**
 * Which providers the tracker uses, the update interval (ms) and distance (m) it asks for, and the
 * worst accuracy radius (m) it accepts from each.
 */
public class DetectorSettings {
	public boolean useGps = true;
	public long gpsMinTime = 1000;
	public float gpsMinDistance = 0;
	public float gpsMinAccuracy = 50;

	public boolean useNetwork = true;
	public long networkMinTime = 1000;
	public float networkMinDistance = 0;
	public float networkMinAccuracy = 100;

	public void copyFrom(DetectorSettings other) {
		useGps = other.useGps;
		gpsMinTime = other.gpsMinTime;
		gpsMinDistance = other.gpsMinDistance;
		gpsMinAccuracy = other.gpsMinAccuracy;
		useNetwork = other.useNetwork;
		networkMinTime = other.networkMinTime;
		networkMinDistance = other.networkMinDistance;
		networkMinAccuracy = other.networkMinAccuracy;
	}
}
