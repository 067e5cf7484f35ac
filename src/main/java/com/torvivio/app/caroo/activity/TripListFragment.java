/*
 * Lists stored trips in a ListView whose adapter shares the fragment's trips list, and manages
 * multi-selection through an action mode titled with the selected count. The database is opened in
 * onCreate and released in onDestroy. loadTrips starts a TripListLoadTask given this fragment, and
 * the host activities call it whenever the list is shown. Opening a trip sends an intent carrying
 * it, and selection changes pass through toggleSelection, selectAll and deselectAll. confirmDelete
 * hands the checked items to TripDeleteConfirmListener once the user agrees.
 */
package com.torvivio.app.caroo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.trip.TripDatabase;
import com.torvivio.app.caroo.trip.TripInfo;
import com.torvivio.app.caroo.widget.AdmobView;
import com.torvivio.lib.device.AddressCallback;

import java.util.ArrayList;

/**
 * Shows the stored trips and lets the user open, select and delete them.
 */
public class TripListFragment extends SherlockFragment {
	static final String TAG = TripListFragment.class.getSimpleName();

	SherlockFragmentActivity activity;
	TripDatabase database;
	TripListLoadTask loadTask;
	UnitPreferences storage;

	/**
	 * This same list object goes to the adapter in onCreateView, so it must be changed in place,
	 * not replaced, for the adapter to see updates.
	 */
	ArrayList<TripItem> trips;

	ActionMode actionMode;
	TripListAdapter adapter;

	ListView tripListView;
	TextView messageView;

	private View rootView;

	AddressCallback departureAddressCallback = new DepartureAddressListener(this);
	AddressCallback arrivalAddressCallback = new ArrivalAddressListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = (SherlockFragmentActivity) getActivity();
		trips = new ArrayList<TripItem>();
		this.storage = UnitPreferences.getInstance(activity);

		// The database is opened writable once per fragment and closed in onDestroy, or by a
		// load still running then, so it outlives view recreation.
		database = new TripDatabase(activity);
		database.openWritable();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A load still running is cancelled, and closes the database itself when it ends.
		if (loadTask == null || !loadTask.cancel(false)) {
			database.close();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so the list, adapter and ad setting
		// are built only once per fragment.
		if (rootView == null) {
			rootView = inflater.inflate(LayoutIds.frag_trip_list, null);

			AppPreferences prefs = AppPreferences.getInstance(getActivity());

			// display admob if needed
			if (prefs.getOptions().isNinthFlag) {
				// The ad view becomes visible only when the option flag is set and the layout
				// contains one.
				AdmobView admobView = (AdmobView)rootView.findViewById(CarooViewIds.admob);
				if (admobView != null) {
					admobView.setVisibility(View.VISIBLE);
				}
			}

			messageView = (TextView) rootView
					.findViewById(CarooViewIds.message);

			tripListView = (ListView) rootView.findViewById(CarooViewIds.trip_list);
			adapter = new TripListAdapter(this, activity, trips);
			tripListView.setAdapter(adapter);
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		// A reused view has first been detached from its previous parent in the else branch,
		// because Android allows a view only one parent.
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen ends any open selection mode.
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	public void loadTrips() {
		loadTask = new TripListLoadTask(this);
		loadTask.execute();
	}

	/**
	 * Any selection mode is ended before the trip opens. The intent is limited to this app's
	 * package, and TripSubActivity reads a "trip" extra under the same key.
	 */
	final void openTrip(int position, TripItem item) {
		if (actionMode != null) {
			actionMode.finish();
		}

		final TripInfo trip = item.trip;

		Intent intent = new Intent(
				"com.torvivio.app.caroo.intent.ACTION_LAUNCH_SUBTRIP");
		intent.setPackage(activity.getPackageName());
		intent.putExtra("trip", trip);
		startActivity(intent);
	}

	final void toggleSelection(int position, TripItem item) {
		// The caller has already changed the item's checked state, and this count reads it. The
		// first check gives 1 and starts the action mode titled with msg_selected formatted with
		// 1. Unchecking the last item gives 0 and finishes the mode.
		int checkedCount = countSelected();

		if (actionMode == null) {
			if (checkedCount > 0) {
				actionMode = activity
						.startActionMode(new TripListActionModeCallback(this));
				actionMode.setTitle(String.format(
						getString(AppResourceIds.msg_selected),
						checkedCount));
			}

		} else {
			if (checkedCount > 0) {
				actionMode.setTitle(String.format(
						getString(AppResourceIds.msg_selected),
						checkedCount));
			} else {
				actionMode.finish();
			}
		}
	}

	private int countSelected() {
		int count = 0;
		for (TripItem trip : trips) {
			if (trip.checked) {
				++count;
			}
		}
		return count;
	}

	final void selectAll() {
		for (TripItem trip : trips) {
			trip.checked = true;
		}
		// notifyDataSetInvalidated makes the list rebuild its rows, so they show the new checked
		// state.
		adapter.notifyDataSetInvalidated();
	}

	final void deselectAll() {
		for (TripItem trip : trips) {
			trip.checked = false;
		}
		adapter.notifyDataSetInvalidated();
	}

	final void confirmDelete() {
		// The checked items are copied before the dialog opens, so the confirm listener gets the
		// selection as it was then. With nothing checked, the dialog still shows and the listener
		// gets an empty list; "no" only dismisses.
		final ArrayList<TripItem> deleteTrips = new ArrayList<TripItem>();
		for (TripItem trip : trips) {
			if (trip.checked) {
				deleteTrips.add(trip);
			}
		}

		new AlertDialog.Builder(activity)
		.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(AppResourceIds.title_delete_trip)
				.setMessage(AppResourceIds.msg_delete_trip)
				.setPositiveButton(android.R.string.yes,
						new TripDeleteConfirmListener(this, deleteTrips))
				.setNegativeButton(android.R.string.no, null).show();
	}

}
