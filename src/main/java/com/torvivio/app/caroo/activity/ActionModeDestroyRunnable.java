/*
 * Calls the list fragment's deselectAll; it is posted from onDestroyActionMode, so it runs only
 * after the action mode has ended.
 */
package com.torvivio.app.caroo.activity;

class ActionModeDestroyRunnable implements Runnable {
	final TripListActionModeCallback callback;
	
	ActionModeDestroyRunnable(TripListActionModeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.fragment.deselectAll();
	}
	
}
