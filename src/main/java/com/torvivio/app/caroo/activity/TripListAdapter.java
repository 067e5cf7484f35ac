/*
 * Binds TripItem entries to list rows and turns row taps and checkbox changes into fragment calls.
 * A row is inflated once, with the adapter as its click, long-click and checkbox listener and a
 * TripItemViewHolder as its tag. Each bind then tags the checkbox with the current item, which the
 * click handlers read back.
 */
package com.torvivio.app.caroo.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.DrawableResources;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.options.DateFormatter;
import com.torvivio.app.caroo.options.TimeFormat;
import com.torvivio.app.caroo.trip.TripInfo;
import com.torvivio.lib.device.DistanceUnit;

import java.util.ArrayList;

class TripListAdapter extends ArrayAdapter<TripItem> implements
		View.OnClickListener, View.OnLongClickListener,
		CompoundButton.OnCheckedChangeListener {
	final TripListFragment fragment;
	private final LayoutInflater inflater;

	public TripListAdapter(TripListFragment fragment, Context context,
			ArrayList<TripItem> objects) {
		super(context, 0, objects);
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TripItemViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.trip_list_item, null);
			convertView
					.setBackgroundResource(DrawableResources.abs__list_selector_holo_dark);
			convertView.setOnClickListener(this);
			convertView.setOnLongClickListener(this);

			holder = new TripItemViewHolder(this, convertView);
			holder.checkBox.setOnCheckedChangeListener(this);
			convertView.setTag(holder);
		} else
			holder = (TripItemViewHolder) convertView.getTag();

		TripItem tripItem = getItem(position);
		TripInfo trip = tripItem.trip;

		// set tag tripItem to checkbox
		holder.checkBox.setTag(tripItem);
		// The tag is set first because setChecked on a reused row fires onCheckedChanged when the
		// state changes. That handler must reach this row's item, which then receives the value it
		// already holds.
		holder.checkBox.setChecked(tripItem.checked);

		holder.nameView.setText(DateFormatter.format(TimeFormat.LOCAL_DATE_TIME,
				trip.getCreatedAt()));

		// The distance is converted from kilometers to the user's unit; for example, 12.34 shows
		// as : 12.3 followed by the unit text.
		float distance = (float) fragment.storage.convertDistance(
				trip.getDrivingDistance(), DistanceUnit.kilometer);
		holder.distanceView
				.setText(String.format(" : %.1f%s", distance,
						fragment.storage.getDistanceUnit().toString()));

		// section
		if (!TextUtils.isEmpty(trip.getDepartureAddress())
				&& !TextUtils.isEmpty(trip.getArrivalAddress())) {
			holder.sectionView.setText(trip.getDepartureAddress() + " \u25b6 "
					+ trip.getArrivalAddress());
			holder.sectionView.setSelected(true); // start marquee
		} else if (!trip.hasDepartureLocation() && !trip.isArrivalLocationValid()) {
			// Neither end has coordinates, so TripListLoadTask started no lookup and the
			// no-address text stays for this trip.
			holder.sectionView.setText(fragment.getString(AppResourceIds.msg_no_address));
		} else {
			// At least one end has coordinates here, which TripListLoadTask uses to start a
			// lookup, so the checking text is shown.
			holder.sectionView
					.setText(fragment.getString(AppResourceIds.msg_checking_address));
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == CarooViewIds.trip_item) {
			TripItemViewHolder holder = (TripItemViewHolder) v.getTag();
			// getView refreshes the checkbox tag on every bind, so this yields the item that the
			// recycled row shows now. getPosition matches by equals, which TripItem leaves as
			// identity.
			TripItem tripItem = (TripItem) holder.checkBox.getTag(); 
			int position = getPosition(tripItem);
			fragment.openTrip(position, tripItem);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == CarooViewIds.trip_item) {
			TripItemViewHolder holder = (TripItemViewHolder) v.getTag();
			// Checking the box sends the long click through onCheckedChanged; on a box that is
			// already checked, nothing further happens.
			holder.checkBox.setChecked(true);
			return true;
		}
		
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		TripItem tripItem = (TripItem) buttonView.getTag();
		tripItem.checked = isChecked;

		int position = getPosition(tripItem);
		fragment.toggleSelection(position, tripItem);
	}
}
