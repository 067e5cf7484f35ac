package com.torvivio.app.caroo.activity;

class TripNameRefresher implements Runnable {
	final TripNameListener listener;
	TripNameRefresher(TripNameListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Runs via View.post, so the adapter is notified on the UI thread.
		listener.fragment.adapter.notifyDataSetChanged();
	}
}
