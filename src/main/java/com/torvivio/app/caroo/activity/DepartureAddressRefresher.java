/*
 * Posted by DepartureAddressListener to the trip list view; on that view's UI thread it makes the
 * fragment's adapter redraw the rows with the saved departure address.
 */
package com.torvivio.app.caroo.activity;

class DepartureAddressRefresher implements Runnable {
	final DepartureAddressListener listener;
	DepartureAddressRefresher(DepartureAddressListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.adapter.notifyDataSetChanged();
	}
}
