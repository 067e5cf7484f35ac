/*
 * Drives the selection action mode of the trip list. It inflates the trip list menu and routes
 * select all, unselect all and delete to the fragment. On teardown it clears the fragment's
 * actionMode reference and defers deselection.
 */
package com.torvivio.app.caroo.activity;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.MenuIds;

class TripListActionModeCallback implements ActionMode.Callback {
	final TripListFragment fragment;
	
	TripListActionModeCallback(TripListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(MenuIds.menu_trip_list, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false reports that the menu was not changed here.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		final int id = item.getItemId();
		
		if (id == CarooViewIds.menu_select_all) {
			fragment.selectAll();
			return true;
		}
		
		if (id == CarooViewIds.menu_unselect_all) {
			fragment.deselectAll();
			return true;
		}
		
		if (id == CarooViewIds.menu_delete) {
			fragment.confirmDelete();
			// Delete ends the mode after confirmDelete returns, which leads to onDestroyActionMode
			// below.
			mode.finish();
			return true;
		}
		
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		fragment.actionMode = null;
		// Deselection is posted to the list view's queue instead of running here, so it happens
		// after this callback has returned.
		fragment.tripListView.post(new ActionModeDestroyRunnable(this));
	}
	
}
