/*
 * Posted by ArrivalAddressListener to the trip list view; on that view's UI thread it makes the
 * fragment's adapter redraw the rows with the saved arrival address.
 */
package com.torvivio.app.caroo.activity;

class ArrivalAddressRefresher implements Runnable {
	final ArrivalAddressListener listener;
	ArrivalAddressRefresher(ArrivalAddressListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.adapter.notifyDataSetChanged();
	}
}
