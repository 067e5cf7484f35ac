package com.torvivio.app.caroo.activity;

class TripMemoRefresher implements Runnable {
	final TripMemoListener listener;
	TripMemoRefresher(TripMemoListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Runs via View.post, so the adapter is notified on the UI thread.
		listener.fragment.adapter.notifyDataSetChanged();
	}
}
