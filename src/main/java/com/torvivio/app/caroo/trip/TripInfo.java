/*
 * Serializable record of one trip: time, distance and speed figures, harsh driving counts, fuel
 * and CO2 values, MIL flag and trouble codes, and departure and arrival coordinates with addresses
 * and a creation time. The getters and setters store and return values without checks or unit
 * conversion. Only getTroubleCodeList derives data from a field, and toString renders the fields
 * as multi-line text.
 */
package com.torvivio.app.caroo.trip;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripInfo implements Serializable {
	private long id;
	private int drivingTime;
	private float drivingDistance;
	private boolean recording;
	private float highestSpeed;
	private float averageSpeed;
	private int harshDecelCount;
	private int harshAccelCount;
	private int overspeedTime;
	private int economySpeedTime;
	private int idlingTime;
	private boolean paused;
	private boolean mil;
	/**
	 * Comma-separated codes read by getTroubleCodeList, which needs this non-null because it calls
	 * trim on it.
	 */
	private String troubleCodes;
	private boolean synced;
	
	private float fuelEconomy;
	private float fuelConsumption;
	private float co2Emission;
	private int fuelCutTime;

	// departure location and address
	private double departureLatitude;
	private double departureLongitude;
	/**
	 * Kept apart from the coordinates; setDepartureLocation does not change it, so both must be
	 * set.
	 */
	private boolean hasDepartureLocation;
	private String departureAddress;
	
	// arrival location and address
	private double arrivalLatitude;
	private double arrivalLongitude;
	/**
	 * Not touched by setArrivalLocation; callers set it through its own setter.
	 */
	private boolean arrivalLocationValid;
	private String arrivalAddress;

	private long createdAt;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getDrivingTime() {
		return drivingTime;
	}

	public void setDrivingTime(int drivingTime) {
		this.drivingTime = drivingTime;
	}

	public float getDrivingDistance() {
		return drivingDistance;
	}

	public void setDrivingDistance(float drivingDistance) {
		this.drivingDistance = drivingDistance;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public float getHighestSpeed() {
		return highestSpeed;
	}

	public void setHighestSpeed(float highestSpeed) {
		this.highestSpeed = highestSpeed;
	}

	public float getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(float averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public int getHarshDecelCount() {
		return harshDecelCount;
	}

	public void setHarshDecelCount(int harshDecelCount) {
		this.harshDecelCount = harshDecelCount;
	}

	public int getHarshAccelCount() {
		return harshAccelCount;
	}

	public void setHarshAccelCount(int harshAccelCount) {
		this.harshAccelCount = harshAccelCount;
	}

	public int getOverspeedTime() {
		return overspeedTime;
	}

	public void setOverspeedTime(int overspeedTime) {
		this.overspeedTime = overspeedTime;
	}

	public int getEconomySpeedTime() {
		return economySpeedTime;
	}

	public void setEconomySpeedTime(int economySpeedTime) {
		this.economySpeedTime = economySpeedTime;
	}

	public int getIdlingTime() {
		return idlingTime;
	}

	public void setIdlingTime(int idlingTime) {
		this.idlingTime = idlingTime;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isMil() {
		return mil;
	}

	public void setMil(boolean mil) {
		this.mil = mil;
	}

	public String getTroubleCodes() {
		return troubleCodes;
	}

	/**
	 * Builds a new list on each call, so changes to it do not reach troubleCodes. The whole string
	 * is trimmed, but pieces are not, so "P0101, P0420" yields "P0101" and " P0420".
	 */
	public List<String> getTroubleCodeList() {
		List<String> codes = new ArrayList<>();
		String trimmed = troubleCodes.trim();
		// Testing the trimmed string makes whitespace-only input return an empty list instead of
		// one blank code.
		if (TextUtils.isEmpty(trimmed)) {
			return codes;
		}

		// String.split drops trailing empty pieces, so "P0101," yields one code, while
		// "P0101,,P0420" keeps an empty middle code.
		String[] split = trimmed.split(",");
		for (String code : split) {
			codes.add(code);
		}

		return codes;
	}

	public void setTroubleCodes(String troubleCodes) {
		this.troubleCodes = troubleCodes;
	}

	public boolean isSynced() {
		return synced;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	public float getFuelEconomy() {
		return fuelEconomy;
	}

	public void setFuelEconomy(float fuelEconomy) {
		this.fuelEconomy = fuelEconomy;
	}

	public float getFuelConsumption() {
		return fuelConsumption;
	}

	public void setFuelConsumption(float fuelConsumption) {
		this.fuelConsumption = fuelConsumption;
	}

	public float getCo2Emission() {
		return co2Emission;
	}

	public void setCo2Emission(float co2Emission) {
		this.co2Emission = co2Emission;
	}

	public int getFuelCutTime() {
		return fuelCutTime;
	}

	public void setFuelCutTime(int fuelCutTime) {
		this.fuelCutTime = fuelCutTime;
	}

	public double getDepartureLatitude() {
		return departureLatitude;
	}

	public double getDepartureLongitude() {
		return departureLongitude;
	}

	/**
	 * Only stores the pair; hasDepartureLocation is set separately through
	 * setHasDepartureLocation.
	 */
	public void setDepartureLocation(double latitude, double longitude) {
		departureLatitude = latitude;
		departureLongitude = longitude;
	}

	public boolean hasDepartureLocation() {
		return hasDepartureLocation;
	}

	public void setHasDepartureLocation(boolean hasDepartureLocation) {
		this.hasDepartureLocation = hasDepartureLocation;
	}

	public String getDepartureAddress() {
		return departureAddress;
	}

	public void setDepartureAddress(String departureAddress) {
		this.departureAddress = departureAddress;
	}
	
	public double getArrivalLatitude() {
		return arrivalLatitude;
	}

	public double getArrivalLongitude() {
		return arrivalLongitude;
	}
	
	/**
	 * Only stores the pair; arrivalLocationValid must be set with its own setter.
	 */
	public void setArrivalLocation(double latitude, double longitude) {
		arrivalLatitude = latitude;
		arrivalLongitude = longitude;
	}

	public boolean isArrivalLocationValid() {
		return arrivalLocationValid;
	}

	public void setArrivalLocationValid(boolean arrivalLocationValid) {
		this.arrivalLocationValid = arrivalLocationValid;
	}

	public String getArrivalAddress() {
		return arrivalAddress;
	}

	public void setArrivalAddress(String arrivalAddress) {
		this.arrivalAddress = arrivalAddress;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * Builds the text by repeated string concatenation, one labelled line per field. The labels
	 * use m-prefixed names that differ from the field names, and recording, paused and synced are
	 * left out. Null addresses or trouble codes appear as "null".
	 */
	@Override
	public String toString() {
		String s = "TripInfo:\n";
		s += "    id=" + id+"\n";		
		s += "    mDrivingTime=" + drivingTime+"\n";	
		s += "    mDrivingDistance=" + drivingDistance+"\n";
		s += "    mHighestSpeed=" + highestSpeed+"\n";
		s += "    mAverageSpeed=" + averageSpeed+"\n";
		s += "    mHarshDecelCount=" + harshDecelCount+"\n";
		s += "    mHarshAccelCount=" + harshAccelCount+"\n";
		s += "    mOverspeedTime=" + overspeedTime+"\n";
		s += "    mEconomySpeedTime=" + economySpeedTime+"\n";
		s += "    mIdlingTime=" + idlingTime+"\n";
		s += "    mFuelEconomy=" + fuelEconomy+"\n";
		s += "    mFuelConsumption=" + fuelConsumption+"\n";
		s += "    mCo2Emission=" + co2Emission+"\n";
		s += "    mFuelCutTime=" + fuelCutTime+"\n";
		s += "    mMil=" + mil+"\n";
		s += "    mTroubleCodes=" + troubleCodes+"\n";
		s += "    mDepartureLatitude=" + departureLatitude+"\n";
		s += "    mDepartureLongitude=" + departureLongitude+"\n";
		s += "    mHasDepartureLocation=" + hasDepartureLocation+"\n";
		s += "    mDepartureAddress=" + departureAddress+"\n";
		s += "    mArrivalLatitude=" + arrivalLatitude+"\n";
		s += "    mArrivalLongitude=" + arrivalLongitude+"\n";
		s += "    mIsArrivalLocationValid=" + arrivalLocationValid+"\n";
		s += "    mArrivalAddress=" + arrivalAddress+"\n";
		s += "    mCreatedAt=" + createdAt+"\n";
		return s;
	}


}
