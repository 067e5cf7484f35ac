/*
 * Caches a trouble code row's three text views, found once when the row is inflated, so
 * DtcListAdapter can refill recycled rows without searching the view tree again.
 */
package com.torvivio.app.caroo.activity;

import android.view.View;
import android.widget.TextView;

import com.torvivio.app.caroo.CarooViewIds;

/**
 * View holder for a trouble code list item
 */
class DtcViewHolder {
	final DtcListAdapter adapter;

	final TextView icon;
	final TextView title;
	final TextView comment;

	DtcViewHolder(DtcListAdapter adapter, View convertView) {
		this.adapter = adapter;
		icon = (TextView) convertView.findViewById(CarooViewIds.dtclist_icon);
		title = (TextView) convertView.findViewById(CarooViewIds.dtclist_itemtitle);
		comment = (TextView) convertView.findViewById(CarooViewIds.dtclist_itemcomment);
	}
}
