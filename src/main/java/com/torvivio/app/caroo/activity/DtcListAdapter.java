/*
 * Binds each trouble code string to a list row for TripDtcFragment and reuses rows through a
 * DtcViewHolder kept in the view's tag. Each row shows the code with the lamp icon, and adds type
 * and description once the fragment's map holds the code.
 */
package com.torvivio.app.caroo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torvivio.app.caroo.DrawableResources;
import com.torvivio.app.caroo.LayoutIds;

import java.util.List;

/**
 * List adapter for trouble codes, using the view holder pattern
 */
class DtcListAdapter extends ArrayAdapter<String> {
	final TripDtcFragment fragment;

	private final LayoutInflater inflater;

	public DtcListAdapter(TripDtcFragment fragment, Context context, int resource,
			List<String> objects) {
		super(context, resource, objects);
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DtcViewHolder holder;

		if (convertView == null) {
			// Rows come from diagfrag_dtclist_item; the resource id given to the constructor only
			// reaches ArrayAdapter.
			convertView = inflater.inflate(LayoutIds.diagfrag_dtclist_item, null);
			convertView.setBackgroundResource(DrawableResources.
					abs__list_selector_holo_dark);
			holder = new DtcViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (DtcViewHolder) convertView.getTag();
		}

		final String dtcCode = getItem(position);
		holder.icon.setCompoundDrawablesWithIntrinsicBounds(
				0, DrawableResources.ic_mil_on,	0, 0);
		holder.icon.setText(dtcCode);
		// Title and comment are filled only after the code's description has arrived in the
		// fragment's map; until then they are cleared.
		DtcInfo info;
		// Locks the fragment to match the synchronized storeDescription, because fetcher threads
		// write the map while this runs on the UI thread.
		synchronized (fragment) {
			info = fragment.descriptions.get(dtcCode);
		}
		if (info != null) {
			holder.title.setText(info.type);
			holder.comment.setText(info.description);
		} else {
			// A recycled row keeps its old texts, so a code without a description has to be
			// cleared here.
			holder.title.setText("");
			holder.comment.setText("");
		}
		return convertView;
	}
}
