/*
 * Caches the four child views of one trip list row. They are found once, when the adapter inflates
 * the row, and kept in the row's tag so that recycled rows skip the lookups.
 */
package com.torvivio.app.caroo.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvivio.app.caroo.CarooViewIds;

class TripItemViewHolder {
	final TripListAdapter adapter;
	final CheckBox checkBox;
	final TextView nameView;
	final TextView distanceView;
	final TextView sectionView;
	
	TripItemViewHolder(TripListAdapter adapter, View row) {
		this.adapter = adapter;
		checkBox = (CheckBox) row.findViewById(CarooViewIds.trip_checkbox);
		nameView = (TextView) row.findViewById(CarooViewIds.trip_name);
		distanceView = (TextView) row.findViewById(CarooViewIds.trip_distance);
		sectionView = (TextView) row.findViewById(CarooViewIds.trip_section);
	}
	
}
