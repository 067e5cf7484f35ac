package com.torvivio.app.caroo.activity;

/**
 * Holds one fetched trouble code's type and description as stored in TripDtcFragment's map.
 */
class DtcInfo {
	final TripDtcFragment fragment;
	
	String type;
	String description;

	DtcInfo(TripDtcFragment fragment) {
		this.fragment = fragment;
	}
}
