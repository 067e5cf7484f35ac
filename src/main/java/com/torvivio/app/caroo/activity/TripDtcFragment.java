/*
 * Shows one trip's stored trouble codes with descriptions fetched from a server. onCreate reads
 * the TripInfo argument, drops the "none" marker and starts one DtcDescriptionFetcher thread per
 * code. onCreateView builds the list over that same code list or shows the no-error panel. Each
 * fetcher reports through storeDescription, which fills a map under the fragment's lock and, once
 * every code has an entry, posts an adapter refresh to the UI thread.
 */
package com.torvivio.app.caroo.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.DrawableResources;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.trip.TripInfo;

import java.util.HashMap;
import java.util.List;

public class TripDtcFragment extends SherlockFragment {
	static final String TAG = TripDtcFragment.class.getSimpleName();

	private TripInfo trip;
	private List<String> dtcCodes;
	private DtcDescriptionFetcher fetcher;
	Drawable powertrainIcon;
	Drawable bodyIcon;
	Drawable chassisIcon;
	Drawable networkIcon;

	/**
	 * Maps each code to its fetched type and description; fetcher threads write it and the adapter
	 * reads it, both under this fragment's lock.
	 */
	HashMap<String, DtcInfo> descriptions;
	DtcListAdapter adapter;

	ImageView carImage;
	LinearLayout noErrorView;
	ListView dtcList;

	public TripDtcFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		this.trip = (TripInfo) args.getSerializable("trip");
		if (this.trip == null) {
			throw new IllegalArgumentException("no trip argument");
		}
		Log.d(TAG, "trip id=" + this.trip.getId());
		this.dtcCodes = trip.getTroubleCodeList();
		// List.remove(Object) drops only the first matching entry.
		this.dtcCodes.remove("none"); // stored while no code was read: no codes

		powertrainIcon = getResources().getDrawable(
				DrawableResources.ic_error_powertrain);
		bodyIcon = getResources().getDrawable(
				DrawableResources.ic_error_body);
		chassisIcon = getResources().getDrawable(
				DrawableResources.ic_error_chassis);
		networkIcon = getResources().getDrawable(
				DrawableResources.ic_error_network);

		// The map is created before any fetcher starts, because a fast fetcher may call
		// storeDescription at once.
		descriptions = new HashMap<String, DtcInfo>();
		for (int i = 0; i < dtcCodes.size(); ++i) {
			// Every code is looked up with manufacturer "generic", and duplicate codes each start
			// their own fetch.
			fetcher = new DtcDescriptionFetcher(this, "generic", dtcCodes.get(i));
			fetcher.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.trip_sub_diag, null);
		carImage = (ImageView)view.findViewById(CarooViewIds.car_image);
		noErrorView = (LinearLayout)view.findViewById(CarooViewIds.dtc_noerr);
		dtcList = (ListView) view.findViewById(CarooViewIds.dtc_list);
		// The adapter shares dtcCodes, so the removal of "none" in onCreate also shapes the list.
		adapter = new DtcListAdapter(this, getActivity(),
				LayoutIds.trip_list_item, dtcCodes);
		dtcList.setAdapter(adapter);
		carImage.setImageDrawable(
				getResources().getDrawable(DrawableResources.trip_carimg));
		// The list shows when the trip ended with the lamp on and codes stored (one code has no
		// comma); "none" is stored while no code was read, even with the lamp on.
		if (trip.isMil() && !dtcCodes.isEmpty()) {
			carImage.setEnabled(false);
			dtcList.setVisibility(View.VISIBLE);
			noErrorView.setVisibility(View.INVISIBLE);
		} else {
			carImage.setEnabled(true);
			dtcList.setVisibility(View.INVISIBLE);
			noErrorView.setVisibility(View.VISIBLE);
		}
		return view;
	}

	// Called from the fetcher threads; refreshes the list once every code has an entry.
	final synchronized void storeDescription(String dtcCode, String type, String desc) {
		DtcInfo info = new DtcInfo(this);
		info.type = type;
		info.description = desc;
		descriptions.put(dtcCode, info);
		// Duplicate codes share one map key. With [P0300, P0300] the map reaches 1 of 2 and no
		// refresh is posted. With three distinct codes, only the third delivery posts.
		if (descriptions.size() >= dtcCodes.size()) {
			final View view = getView();
			// getView is null before onCreateView returns and after the view is destroyed. In the
			// first case the adapter reads the map when its rows are first drawn.
			if (view != null) {
				view.post(new NotifyAdapterRunnable(this));
			}
		}
	}


}
